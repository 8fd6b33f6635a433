package com.iflytek.icola.module_user_student.login.vo.request;

import com.iflytek.icola.lib_base.net.BaseRequest;

/**
 * A login with the account and its DES-encrypted password.
 */
public class LoginRequest extends BaseRequest {
    private String username;
    private String password;

    public LoginRequest(String username, String encryptedPassword) {
        this.username = username;
        this.password = encryptedPassword;
    }
}
