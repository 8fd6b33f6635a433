/*
 * Static entry point for the feedback requests. It builds the Retrofit proxy for FeedBackService
 * on first use and forwards each call to it, returning the Observable untouched.
 */
package com.iflytek.icola.module_math;

import com.iflytek.icola.lib_base.net.RetrofitUtils;
import com.iflytek.icola.module_math.modules.auto_assess.vo.request.FeedBackWrongRequest;
import com.iflytek.icola.module_math.modules.auto_assess.vo.response.FeedBackErrorResponse;
import com.iflytek.icola.module_math.modules.auto_assess.vo.response.FeedBackWrongResponse;

import io.reactivex.Observable;
import okhttp3.RequestBody;

import retrofit2.adapter.rxjava2.Result;

/**
 * 反馈管理类
 */

public class FeedBackServiceManager {

    private static FeedBackService sFeedBackService;

    /**
     * Throws so the class cannot be instantiated, even by reflection.
     */
    private FeedBackServiceManager() {
        throw new RuntimeException("you cannot new FeedBackServiceManager!");
    }

    /**
     * Created on first call, so RetrofitUtils must already be initialised.
     */
    private static FeedBackService getFeedBackService() {
        if (sFeedBackService == null) {
            sFeedBackService = RetrofitUtils.getRetrofit().create(FeedBackService.class);
        }
        return sFeedBackService;
    }

    /**
     * 上报错误反馈
     */
    public static Observable<Result<FeedBackErrorResponse>> feedBackError(RequestBody body) {
        return getFeedBackService().feedBackError(body);
    }

    /**
     * 上报错误反馈-表单形式
     */
    public static Observable<Result<FeedBackWrongResponse>> feedbackWrong(FeedBackWrongRequest request) {
        // The request's getParams map is sent as url-encoded form fields.
        return getFeedBackService().feedbackWrong(request.getParams());
    }
}
