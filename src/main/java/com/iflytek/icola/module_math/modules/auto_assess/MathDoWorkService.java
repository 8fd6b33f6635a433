/*
 * Retrofit interface for the two form-encoded POST calls of this feature, fetching work info and
 * submitting work; each call sends a flat string map as form fields and returns an RxJava
 * Observable of a Retrofit Result.
 */
package com.iflytek.icola.module_math.modules.auto_assess;

import com.iflytek.icola.module_math.modules.auto_assess.vo.response.MathDoWorkResponse;
import com.iflytek.icola.module_math.modules.auto_assess.vo.response.MathSubmitResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MathDoWorkService {
    @FormUrlEncoded
    @POST("stuHomework/doWork")
    Observable<Result<MathDoWorkResponse>> getWorkInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("stuHomework/submitWork")
    Observable<Result<MathSubmitResponse>> submitHomeWork(@FieldMap Map<String, String> params);
}
