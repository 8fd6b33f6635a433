package com.iflytek.icola.module_math.modules.auto_assess.vo.response;

import com.iflytek.icola.lib_base.net.BaseResponse;

/**
 * The server's answer: its code and message only.
 */
public class FeedBackWrongResponse extends BaseResponse {
}
