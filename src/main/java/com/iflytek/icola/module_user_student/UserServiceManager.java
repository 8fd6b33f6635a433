/*
 * Static entry points for the user calls. Each one turns a request object into form fields with
 * getParams and hands them to one UserService proxy, built on first use from the Retrofit that
 * RetrofitUtils provides. Callers get back the interface's Observable untouched and subscribe to
 * it themselves.
 */
package com.iflytek.icola.module_user_student;

import com.iflytek.icola.lib_base.net.RetrofitUtils;
import com.iflytek.icola.module_user_student.getui.vo.request.SetGetuiClientRequest;
import com.iflytek.icola.module_user_student.getui.vo.response.SetGetuiClientResponse;
import com.iflytek.icola.module_user_student.login.vo.request.GetUserDetailInfoRequest;
import com.iflytek.icola.module_user_student.login.vo.request.LoginRequest;
import com.iflytek.icola.module_user_student.login.vo.response.GetUserDetailInfoResponse;
import com.iflytek.icola.module_user_student.login.vo.response.LoginResponse;
import com.iflytek.icola.module_user_student.logout.vo.request.LogoutRequest;
import com.iflytek.icola.module_user_student.logout.vo.response.LogoutResponse;
import com.iflytek.icola.module_user_student.modify_pwd.vo.request.UpdatePasswordRequest;
import com.iflytek.icola.module_user_student.modify_pwd.vo.response.UpdatePasswordResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.adapter.rxjava2.Result;

/**
 * The user calls, each on the shared Retrofit.
 */
public class UserServiceManager {
    /**
     * Created lazily by getUserService and kept for the life of the process; every call below goes
     * through it.
     */
    private static UserService sUserService;

    private UserServiceManager() {
        // Throwing here stops instances even through reflection, so the class only holds static
        // methods.
        throw new RuntimeException("you cannot new UserServiceManager!");
    }

    private static UserService getUserService() {
        if (sUserService == null) {
            // Built once from whatever Retrofit getRetrofit returns at that moment; a different
            // Retrofit returned later does not reach this proxy.
            sUserService = RetrofitUtils.getRetrofit().create(UserService.class);
        }
        return sUserService;
    }

    public static Observable<Result<LoginResponse>> login(LoginRequest request) {
        return getUserService().login(request.getParams());
    }

    /**
     * The headers pass straight through to the service, unlike the other calls, which send form
     * fields only.
     */
    public static Observable<Result<GetUserDetailInfoResponse>> getUserDetailInfo(GetUserDetailInfoRequest request, Map<String, String> headers) {
        return getUserService().getUserDetailInfo(request.getParams(), headers);
    }

    public static Observable<Result<LogoutResponse>> logout(LogoutRequest request) {
        return getUserService().logout(request.getParams());
    }

    public static Observable<Result<UpdatePasswordResponse>> updatePassword(UpdatePasswordRequest request) {
        return getUserService().updatePassword(request.getParams());
    }

    public static Observable<Result<SetGetuiClientResponse>> setGetuiClient(SetGetuiClientRequest request) {
        return getUserService().setGetuiClient(request.getParams());
    }
}
