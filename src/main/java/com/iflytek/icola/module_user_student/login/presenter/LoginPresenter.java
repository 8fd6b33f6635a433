/*
 * Sends a login request and reports the outcome to the attached view. The view is told the request
 * started first. The result is the response body or an ApiException, delivered through the
 * observer's success or error callback.
 */
package com.iflytek.icola.module_user_student.login.presenter;

import com.iflytek.icola.lib_base.net.MvpSafetyObserver;
import com.iflytek.icola.lib_base.net.NetWorks;
import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.presenter.BasePresenter;
import com.iflytek.icola.lib_utils.CipherUtil;
import com.iflytek.icola.module_user_student.UserServiceManager;
import com.iflytek.icola.module_user_student.login.iview.ILoginView;
import com.iflytek.icola.module_user_student.login.vo.request.LoginRequest;
import com.iflytek.icola.module_user_student.login.vo.response.LoginResponse;

import retrofit2.adapter.rxjava2.Result;

public class LoginPresenter extends BasePresenter<ILoginView> {
    public LoginPresenter(ILoginView view) {
        super(view);
    }

    public void login(String username, String password){
        mView.get().onLoginStart();
        // Only the password goes through CipherUtil.desEncrypt before being placed in the request;
        // the username is sent unchanged.
        LoginRequest request = new LoginRequest(username, CipherUtil.desEncrypt(password));
        NetWorks.getInstance().commonSendRequest(UserServiceManager.login(request)).subscribe(new MvpSafetyObserver<Result<LoginResponse>>(mView) {
            @Override
            protected void onSuccess(Result<LoginResponse> o) {
                // The Retrofit body is handed over without inspection.
                mView.get().onLoginReturned(o.response().body());
            }

            @Override
            public void onError(ApiException e) {
                mView.get().onLoginError(e);
            }

            // No shared teardown follows success or error, so this stays empty.
            @Override
            protected void onDone() {
            }
        });
    }
}
