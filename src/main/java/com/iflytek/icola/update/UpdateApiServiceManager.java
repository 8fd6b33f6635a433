/*
 * Static gateway to the update-info Retrofit service. The service interface is created from the
 * shared Retrofit instance on first use and kept in a static field. getUpdateInfo forwards a
 * request's parameters to it and returns the Observable without subscribing.
 */
package com.iflytek.icola.update;

import com.iflytek.icola.lib_base.net.RetrofitUtils;
import com.iflytek.icola.update.vo.request.GetUpdateInfoRequest;
import com.iflytek.icola.update.vo.response.GetUpdateInfoResponse;

import io.reactivex.Observable;

import retrofit2.adapter.rxjava2.Result;

public class UpdateApiServiceManager {
    private static UpdateApiService mUpdateApiService;

    private UpdateApiServiceManager() {
        // Throws, so even reflective construction fails; all access goes through the static
        // methods.
        throw new RuntimeException("you cannot new UpdateApiServiceManager!");
    }

    private static UpdateApiService getUpdateApiService() {
        if (mUpdateApiService == null) {
            mUpdateApiService = RetrofitUtils.getRetrofit().create(UpdateApiService.class);
        }
        return mUpdateApiService;
    }


    public static Observable<Result<GetUpdateInfoResponse>> getUpdateInfo(GetUpdateInfoRequest getUpdateInfoRequest) {
        return getUpdateApiService().getUpdateInfo(getUpdateInfoRequest.getParams());
    }
}
