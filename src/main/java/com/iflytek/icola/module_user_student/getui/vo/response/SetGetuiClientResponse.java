package com.iflytek.icola.module_user_student.getui.vo.response;

import com.iflytek.icola.lib_base.net.BaseResponse;

/**
 * 设置getuiClient bean类
 */

public class SetGetuiClientResponse extends BaseResponse {
}
