/*
 * View callbacks for the marking engine: the AssessResponse when assessment succeeds, or the
 * ApiException when it fails.
 */
package com.iflytek.icola.module_math.modules.auto_assess.iview;

import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.ui.IAddPresenterView;
import com.iflytek.icola.module_math.net.vo.response.AssessResponse;

public interface IMathAutoAssessView extends IAddPresenterView {
    void engineAssessSuccess(AssessResponse response);

    void engineAssessFailed(ApiException e);
}
