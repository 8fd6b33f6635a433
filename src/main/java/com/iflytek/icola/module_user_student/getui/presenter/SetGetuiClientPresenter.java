/*
 * Sends the user token and device token to the server through UserServiceManager.setGetuiClient
 * and reports progress to an ISetGetuiClientView. setGetuiClient calls onSetGetuiClientStart
 * synchronously, then subscribes to the request sent through NetWorks. The observer passes either
 * the response body or the ApiException back to the view. Each callback first checks mView.get(),
 * so a view that is gone by then receives nothing.
 */
package com.iflytek.icola.module_user_student.getui.presenter;

import android.content.Context;

import com.iflytek.icola.lib_base.net.MvpSafetyObserver;
import com.iflytek.icola.lib_base.net.NetWorks;
import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.presenter.BasePresenter;
import com.iflytek.icola.module_user_student.UserServiceManager;
import com.iflytek.icola.module_user_student.getui.iview.ISetGetuiClientView;
import com.iflytek.icola.module_user_student.getui.vo.request.SetGetuiClientRequest;
import com.iflytek.icola.module_user_student.getui.vo.response.SetGetuiClientResponse;

import retrofit2.adapter.rxjava2.Result;

public class SetGetuiClientPresenter extends BasePresenter<ISetGetuiClientView> {
    public SetGetuiClientPresenter(ISetGetuiClientView view) {
        super(view);
    }

    public void setGetuiClient(Context context, String token, String deviceToken) {
        if (mView.get() != null) {
            mView.get().onSetGetuiClientStart();
        }

        SetGetuiClientRequest setGetuiClientRequest = new SetGetuiClientRequest(context, token, deviceToken);
        // The request is built from context, token and deviceToken; the observer is given mView as
        // well as the callbacks below.
        NetWorks.getInstance().commonSendRequest(UserServiceManager.setGetuiClient(setGetuiClientRequest)).subscribe(new MvpSafetyObserver<Result<SetGetuiClientResponse>>(mView) {
            @Override
            protected void onSuccess(Result<SetGetuiClientResponse> setGetuiClientResponseResult) {
                if (SetGetuiClientPresenter.this.mView.get() != null) {
                    // Only the body is forwarded; the rest of the Result, such as HTTP status and
                    // headers, is not passed to the view.
                    SetGetuiClientPresenter.this.mView.get().onSetGetuiClientReturned(setGetuiClientResponseResult.response().body());
                }
            }

            // There is nothing to release after completion, so onDone is left empty.
            @Override
            protected void onDone() {

            }

            @Override
            public void onError(ApiException apiException) {
                if (SetGetuiClientPresenter.this.mView.get() != null) {
                    SetGetuiClientPresenter.this.mView.get().onSetGetuiClientError(apiException);
                }
            }
        });
    }
}
