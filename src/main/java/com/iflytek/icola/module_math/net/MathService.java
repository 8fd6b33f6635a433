/*
 * Retrofit interface for the assessment upload: one POST that sends a request body plus "os" and
 * "device" headers. The reply comes wrapped in Result, so network failures arrive as values rather
 * than stream errors.
 */
package com.iflytek.icola.module_math.net;

import com.iflytek.icola.module_math.net.vo.response.AssessResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface MathService {
    @POST("helpstudy/iEAProcess")
    Observable<Result<AssessResponse>> engineAssess(@Body RequestBody body, @Header("os") String os, @Header("device") String device);
}
