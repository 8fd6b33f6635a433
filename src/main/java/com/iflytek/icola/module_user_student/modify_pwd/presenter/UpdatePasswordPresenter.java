/*
 * Sends a password change for one user and reports progress to the IUpdatePasswordView held by the
 * base presenter. Both passwords pass through CipherUtil.desEncrypt before the request is built,
 * so callers hand in plain text. On a response, the new token, if any, is saved through
 * UserManager before the view gets the body; failures go straight to onUpdatePasswordError.
 */
package com.iflytek.icola.module_user_student.modify_pwd.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.icola.lib_base.net.MvpSafetyObserver;
import com.iflytek.icola.lib_base.net.NetWorks;
import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.presenter.BasePresenter;
import com.iflytek.icola.lib_utils.CipherUtil;
import com.iflytek.icola.module_user_student.UserManager;
import com.iflytek.icola.module_user_student.UserServiceManager;
import com.iflytek.icola.module_user_student.modify_pwd.iview.IUpdatePasswordView;
import com.iflytek.icola.module_user_student.modify_pwd.vo.request.UpdatePasswordRequest;
import com.iflytek.icola.module_user_student.modify_pwd.vo.response.UpdatePasswordResponse;

import io.reactivex.Observable;

import retrofit2.adapter.rxjava2.Result;

public class UpdatePasswordPresenter extends BasePresenter<IUpdatePasswordView> {
    public UpdatePasswordPresenter(IUpdatePasswordView view) {
        super(view);
    }

    public void updatePassword(final Context context, String userId, String oldPassword, String newPassword) {
        // The view is told first and synchronously, so its loading state is up before the request
        // is sent.
        mView.get().onUpdatePasswordStart();
        oldPassword = CipherUtil.desEncrypt(oldPassword);
        newPassword = CipherUtil.desEncrypt(newPassword);
        UpdatePasswordRequest request = new UpdatePasswordRequest(context, userId, oldPassword, newPassword);
        Observable<Result<UpdatePasswordResponse>> observable = UserServiceManager.updatePassword(request);
        NetWorks.getInstance().commonSendRequest(observable).subscribe(new MvpSafetyObserver<Result<UpdatePasswordResponse>>(mView) {
            @Override
            protected void onSuccess(Result<UpdatePasswordResponse> value) {
                UpdatePasswordResponse body = value.response().body();
                // 修改密码成功后  更新token
                UpdatePasswordResponse.DataBean data = body.getData();
                // A missing data block or an empty token leaves the stored token unchanged.
                if (data != null && !TextUtils.isEmpty(data.getToken())) {
                    UserManager.getInstance(context).updateLoggedUserToken(data.getToken());
                }
                // Called after the token update, even when the body reports a failure code; the
                // view decides from isOK().
                mView.get().onUpdatePasswordReturned(body);
            }

            @Override
            public void onError(ApiException e) {
                mView.get().onUpdatePasswordError(e);
            }

            @Override
            protected void onDone() {

            }
        });
    }
}
