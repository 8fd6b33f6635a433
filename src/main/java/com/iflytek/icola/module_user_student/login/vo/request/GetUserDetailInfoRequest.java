package com.iflytek.icola.module_user_student.login.vo.request;

import com.iflytek.icola.lib_base.net.BaseRequest;

/**
 * Asks for a user's details; the session goes in the headers.
 */
public class GetUserDetailInfoRequest extends BaseRequest {
    private String userid;

    public GetUserDetailInfoRequest(String userid) {
        this.userid = userid;
    }
}
