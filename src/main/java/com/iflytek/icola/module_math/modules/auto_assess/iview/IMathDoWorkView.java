/*
 * Callbacks for a view that follows one do-work request: told when it starts, then given either
 * the parsed response or an ApiException.
 */
package com.iflytek.icola.module_math.modules.auto_assess.iview;

import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.ui.IAddPresenterView;
import com.iflytek.icola.module_math.modules.auto_assess.vo.response.MathDoWorkResponse;

public interface IMathDoWorkView extends IAddPresenterView {


    void onMathDoWorkStart();

    void onMathDoWorkReturn(MathDoWorkResponse mathDoWorkResponse);

    void onMathDoWorkError(ApiException e);
}
