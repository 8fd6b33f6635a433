/*
 * Builds an update-info request for an app name that is sent without verification.
 */
package com.iflytek.icola.update.vo.request;

import com.iflytek.icola.lib_base.net.BaseRequest;

public class GetUpdateInfoRequest extends BaseRequest {

	private String appname;

	public GetUpdateInfoRequest(String appname) {
		this.appname = appname;
		mIsNeedVerification = false;
	}
}
