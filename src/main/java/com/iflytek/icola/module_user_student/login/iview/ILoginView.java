/*
 * Callbacks a login screen implements so the presenter can report that a login request started,
 * then returned a response or failed.
 */
package com.iflytek.icola.module_user_student.login.iview;

import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.ui.IAddPresenterView;
import com.iflytek.icola.module_user_student.login.vo.response.LoginResponse;

public interface ILoginView extends IAddPresenterView {
    void onLoginStart();
    void onLoginReturned(LoginResponse response);
    void onLoginError(ApiException exception);
}
