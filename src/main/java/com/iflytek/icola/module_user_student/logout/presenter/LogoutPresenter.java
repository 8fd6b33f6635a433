/*
 * Sends a logout request for a user and client id and reports each stage to the attached view. The
 * view is told the request started before it is sent. It then gets the response body on success or
 * an ApiException on error.
 */
package com.iflytek.icola.module_user_student.logout.presenter;

import android.content.Context;

import com.iflytek.icola.lib_base.net.MvpSafetyObserver;
import com.iflytek.icola.lib_base.net.NetWorks;
import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.presenter.BasePresenter;
import com.iflytek.icola.module_user_student.UserServiceManager;
import com.iflytek.icola.module_user_student.logout.iview.ILogoutView;
import com.iflytek.icola.module_user_student.logout.vo.request.LogoutRequest;
import com.iflytek.icola.module_user_student.logout.vo.response.LogoutResponse;

import retrofit2.adapter.rxjava2.Result;

public class LogoutPresenter extends BasePresenter<ILogoutView> {
    public LogoutPresenter(ILogoutView view) {
        super(view);
    }

    public void logout(Context context, String userId, String clientId) {
        mView.get().onLogoutStart();
        // The context goes to the request's base class constructor along with the two ids.
        LogoutRequest request = new LogoutRequest(context, userId, clientId);
        NetWorks.getInstance().commonSendRequest(UserServiceManager.logout(request)).subscribe(new MvpSafetyObserver<Result<LogoutResponse>>(mView) {
            @Override
            protected void onSuccess(Result<LogoutResponse> o) {
                // The body is passed on as received; the view handles any content.
                mView.get().onLogoutReturned(o.response().body());
            }

            @Override
            public void onError(ApiException e) {
                mView.get().onLogoutError(e);
            }

            @Override
            protected void onDone() {
            }
        });
    }

}
