/*
 * Holds a user ID and a client ID as a request object built on BaseStudentRequest, which receives
 * the Context passed to the constructor.
 */
package com.iflytek.icola.module_user_student.getui.vo.request;

import android.content.Context;

import com.iflytek.icola.module_user_student.BaseStudentRequest;

/**
 * 设置getuiClient请求类
 */

public class SetGetuiClientRequest extends BaseStudentRequest {
	/**
	 * userid	用户ID
	 */
	private String userid;
	/**
	 * clientid	客户端ID
	 */
	private String clientid;

	public SetGetuiClientRequest(Context context,String userid, String clientid) {
		super(context);
		this.userid = userid;
		this.clientid = clientid;
	}
}
