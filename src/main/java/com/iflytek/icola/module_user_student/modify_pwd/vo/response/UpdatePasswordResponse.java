/*
 * Holds the data block of a password-change answer; the token is the only value read from it.
 */
package com.iflytek.icola.module_user_student.modify_pwd.vo.response;

import com.iflytek.icola.lib_base.net.BaseResponse;

/**
 * A changed password's new session token.
 */
public class UpdatePasswordResponse extends BaseResponse {
    private DataBean data;

    /**
     * Null when no data was set.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
