/*
 * One Retrofit form POST asking for update info; the Observable is cold and wraps the outcome in
 * Result rather than failing the stream.
 */
package com.iflytek.icola.update;

import com.iflytek.icola.update.vo.response.GetUpdateInfoResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The update server's API.
 */
public interface UpdateApiService {

    @FormUrlEncoded
    @POST("update/getUpdateInfo")
    Observable<Result<GetUpdateInfoResponse>> getUpdateInfo(@FieldMap Map<String, String> params);
}
