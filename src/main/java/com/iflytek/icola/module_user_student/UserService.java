/*
 * Declares the user endpoints as a Retrofit interface. Each method sends its map as form-encoded
 * fields in a POST and returns a cold Observable, so nothing goes out until it is subscribed.
 * Results arrive wrapped in Result, which carries either the response or the failure instead of
 * ending the stream with an error.
 */
package com.iflytek.icola.module_user_student;

import com.iflytek.icola.module_user_student.getui.vo.response.SetGetuiClientResponse;
import com.iflytek.icola.module_user_student.login.vo.response.GetUserDetailInfoResponse;
import com.iflytek.icola.module_user_student.login.vo.response.LoginResponse;
import com.iflytek.icola.module_user_student.logout.vo.response.LogoutResponse;
import com.iflytek.icola.module_user_student.modify_pwd.vo.response.UpdatePasswordResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The user server's API.
 */
public interface UserService {
    @FormUrlEncoded
    @POST("user/login")
    Observable<Result<LoginResponse>> login(@FieldMap Map<String, String> params);

    /**
     * Only this call also takes headers; each map entry is sent as an HTTP header beside the form
     * fields.
     */
    @FormUrlEncoded
    @POST("user/getUserDetailInfo")
    Observable<Result<GetUserDetailInfoResponse>> getUserDetailInfo(@FieldMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("user/logout")
    Observable<Result<LogoutResponse>> logout(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/updatePassword")
    Observable<Result<UpdatePasswordResponse>> updatePassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/setClient")
    Observable<Result<SetGetuiClientResponse>> setGetuiClient(@FieldMap Map<String, String> params);
}
