/*
 * Callbacks for a view tracking a submission: told when it begins, then given either the
 * MathSubmitResponse or the ApiException.
 */
package com.iflytek.icola.module_math.modules.auto_assess.iview;

import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.ui.IAddPresenterView;
import com.iflytek.icola.module_math.modules.auto_assess.vo.response.MathSubmitResponse;

public interface IMathSubmitView extends IAddPresenterView {


    void onSubmitStart();

    void onSubmitReturn(MathSubmitResponse mathSubmitResponse);

    void onSubmitError(ApiException e);
}
