/*
 * Static gateway that builds one MathDoWorkService from the shared Retrofit instance on first use
 * and turns request objects into the field maps that service posts.
 */
package com.iflytek.icola.module_math.modules.auto_assess;

import com.iflytek.icola.lib_base.net.RetrofitUtils;
import com.iflytek.icola.module_math.modules.auto_assess.vo.request.MathDoWorkRequest;
import com.iflytek.icola.module_math.modules.auto_assess.vo.request.MathSubmitRequest;
import com.iflytek.icola.module_math.modules.auto_assess.vo.response.MathDoWorkResponse;
import com.iflytek.icola.module_math.modules.auto_assess.vo.response.MathSubmitResponse;

import io.reactivex.Observable;

import retrofit2.adapter.rxjava2.Result;

public class MathDoWorkServiceManager {

    private static MathDoWorkService mathDoWorkService = null;

    /**
     * The constructor throws, so the class cannot be instantiated even by reflection; all use is
     * through the static methods.
     */
    private MathDoWorkServiceManager() {
        throw new RuntimeException("you cannot new MathDoWorkServiceManager!");
    }

    private static MathDoWorkService getMathDoWorkService() {
        // Created on the first call to either method and reused for every later call.
        if (mathDoWorkService == null) {
            mathDoWorkService = RetrofitUtils.getRetrofit().create(MathDoWorkService.class);
        }
        return mathDoWorkService;
    }

    public static Observable<Result<MathSubmitResponse>> submitHomeWork(MathSubmitRequest mathSubmitRequest) {
        // The request object supplies the form fields through getParams.
        return getMathDoWorkService().submitHomeWork(mathSubmitRequest.getParams());
    }

    public static Observable<Result<MathDoWorkResponse>> getWorkInfo(MathDoWorkRequest mathDoWorkRequest) {
        return getMathDoWorkService().getWorkInfo(mathDoWorkRequest.getParams());
    }
}
