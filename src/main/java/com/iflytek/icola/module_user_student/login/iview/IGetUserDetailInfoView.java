/*
 * Callbacks a view gets for one user detail request: when it starts, the parsed
 * GetUserDetailInfoResponse, or an ApiException on failure.
 */
package com.iflytek.icola.module_user_student.login.iview;

import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.ui.IAddPresenterView;
import com.iflytek.icola.module_user_student.login.vo.response.GetUserDetailInfoResponse;

public interface IGetUserDetailInfoView extends IAddPresenterView {
    void onGetUserDetailInfoStart();

    void onGetUserDetailInfoReturned(GetUserDetailInfoResponse response);

    void onGetUserDetailInfoError(ApiException apiException);
}
