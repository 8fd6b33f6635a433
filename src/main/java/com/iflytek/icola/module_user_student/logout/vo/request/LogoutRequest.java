/*
 * Logout request body that holds a user id and client id, with the Context handed to the
 * BaseStudentRequest constructor.
 */
package com.iflytek.icola.module_user_student.logout.vo.request;

import android.content.Context;

import com.iflytek.icola.module_user_student.BaseStudentRequest;

/**
 * 退出登录请求
 */
public class LogoutRequest extends BaseStudentRequest {

    private String userid;
    private String clientid;

    public LogoutRequest(Context context, String userId, String clientId) {
        super(context);
        this.userid = userId;
        this.clientid = clientId;
    }
}
