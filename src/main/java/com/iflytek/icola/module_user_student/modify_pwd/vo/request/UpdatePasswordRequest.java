/*
 * Carries the user id and the old and new passwords for a password change, with the context handed
 * to BaseStudentRequest.
 */
package com.iflytek.icola.module_user_student.modify_pwd.vo.request;

import android.content.Context;

import com.iflytek.icola.module_user_student.BaseStudentRequest;

/**
 * Changes a user's password; both passwords travel DES-encrypted.
 */
public class UpdatePasswordRequest extends BaseStudentRequest {
    private String userid;
    private String oldpassword;
    private String newpassword;

    /**
     * Stores the passwords as given, so encrypting them is the caller's job.
     */
    public UpdatePasswordRequest(Context context, String userid, String oldPassword, String newPassword) {
        super(context);
        this.userid = userid;
        this.oldpassword = oldPassword;
        this.newpassword = newPassword;
    }
}
