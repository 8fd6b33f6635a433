/*
 * View callbacks for a wrong-marking report: one when it starts, one with the server's
 * FeedBackWrongResponse, and one with the ApiException of a failed call.
 */
package com.iflytek.icola.module_math.modules.auto_assess.iview;

import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.ui.IAddPresenterView;
import com.iflytek.icola.module_math.modules.auto_assess.vo.response.FeedBackWrongResponse;

public interface IFeedBackWrongView extends IAddPresenterView {
    void onFeedBackWrongStart();

    void onFeedBackWrongReturn(FeedBackWrongResponse response);

    void onFeedBackWrongFailed(ApiException e);
}
