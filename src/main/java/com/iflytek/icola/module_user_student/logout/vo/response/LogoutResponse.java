package com.iflytek.icola.module_user_student.logout.vo.response;

import com.iflytek.icola.lib_base.net.BaseResponse;

/**
 * The server's answer to a logout: its code and message.
 */
public class LogoutResponse extends BaseResponse {
}
