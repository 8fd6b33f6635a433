/*
 * Fetches one user's detail record over the network and reports each stage to the attached view.
 * The view is told the request started before it is sent. It then receives either the response
 * body or an ApiException through the observer's callbacks.
 */
package com.iflytek.icola.module_user_student.login.presenter;

import com.iflytek.icola.lib_base.net.MvpSafetyObserver;
import com.iflytek.icola.lib_base.net.NetWorks;
import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.presenter.BasePresenter;
import com.iflytek.icola.module_user_student.UserServiceManager;
import com.iflytek.icola.module_user_student.login.iview.IGetUserDetailInfoView;
import com.iflytek.icola.module_user_student.login.vo.request.GetUserDetailInfoRequest;
import com.iflytek.icola.module_user_student.login.vo.response.GetUserDetailInfoResponse;

import java.util.Map;

import retrofit2.adapter.rxjava2.Result;

public class GetUserDetailInfoPresenter extends BasePresenter<IGetUserDetailInfoView> {
    public GetUserDetailInfoPresenter(IGetUserDetailInfoView view) {
        super(view);
    }

    /**
     * The map is passed to the service call beside the request object, so the request itself
     * carries only the user id.
     */
    public void getUserDetailInfo (String userid, Map<String, String> map){
        mView.get().onGetUserDetailInfoStart();
        GetUserDetailInfoRequest request = new GetUserDetailInfoRequest(userid);
        NetWorks.getInstance().commonSendRequest(UserServiceManager.getUserDetailInfo(request, map)).subscribe(new MvpSafetyObserver<Result<GetUserDetailInfoResponse>>(mView) {
            @Override
            protected void onSuccess(Result<GetUserDetailInfoResponse> o) {
                // The body is passed on as given; no check on it is made here.
                mView.get().onGetUserDetailInfoReturned(o.response().body());
            }

            @Override
            public void onError(ApiException e) {
                mView.get().onGetUserDetailInfoError(e);
            }

            // Nothing needs to run after success or error, so this is empty.
            @Override
            protected void onDone() {
            }
        });
    }
}
