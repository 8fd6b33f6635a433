/*
 * View callbacks of FeedBackErrorPresenter: onFeedBackErrorStart runs before the upload, followed
 * by onFeedBackErrorReturn on success or onFeedBackErrorFailed with the network error.
 */
package com.iflytek.icola.module_math.modules.auto_assess.iview;

import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.ui.IAddPresenterView;
import com.iflytek.icola.module_math.modules.auto_assess.vo.response.FeedBackErrorResponse;

public interface IFeedBackErrorView extends IAddPresenterView {
    void onFeedBackErrorStart();

    void onFeedBackErrorReturn(FeedBackErrorResponse response);

    void onFeedBackErrorFailed(ApiException e);
}
