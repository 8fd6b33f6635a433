/*
 * Fetches update information for a given platform and reports it to an IGetUpdateInfoView. The
 * view is notified of the start synchronously, then the request built by GetUpdateInfoRequest goes
 * through UpdateApiServiceManager and the common send path in NetWorks. The body or the
 * ApiException is delivered only while the observer's isDetached() returns false, so a result that
 * arrives after that is dropped.
 */
package com.iflytek.icola.update.presenter;

import com.iflytek.icola.lib_base.net.MvpSafetyObserver;
import com.iflytek.icola.lib_base.net.NetWorks;
import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.presenter.BasePresenter;
import com.iflytek.icola.update.UpdateApiServiceManager;
import com.iflytek.icola.update.iview.IGetUpdateInfoView;
import com.iflytek.icola.update.vo.request.GetUpdateInfoRequest;
import com.iflytek.icola.update.vo.response.GetUpdateInfoResponse;

import io.reactivex.Observable;

import retrofit2.adapter.rxjava2.Result;

public class GetUpdateInfoPresenter extends BasePresenter<IGetUpdateInfoView> {
    public GetUpdateInfoPresenter(IGetUpdateInfoView view) {
        super(view);
    }

    public void getGetUpdateInfo(String platform) {
        mView.get().onGetUpdateInfoStart();
        GetUpdateInfoRequest request = new GetUpdateInfoRequest(platform);
        Observable<Result<GetUpdateInfoResponse>> observable = UpdateApiServiceManager.getUpdateInfo(request);
        NetWorks.getInstance().commonSendRequest(observable).subscribe(new MvpSafetyObserver<Result<GetUpdateInfoResponse>>(mView) {
            @Override
            protected void onSuccess(Result<GetUpdateInfoResponse> value) {
                if (!isDetached()) {
                    // The body is forwarded as received, with no check of its contents.
                    mView.get().onGetUpdateInfoReturned(value.response().body());
                }
            }

            @Override
            public void onError(ApiException e) {
                if (!isDetached()) {
                    mView.get().onGetUpdateInfoError(e);
                }
            }

            @Override
            protected void onDone() {

            }
        });
    }
}
