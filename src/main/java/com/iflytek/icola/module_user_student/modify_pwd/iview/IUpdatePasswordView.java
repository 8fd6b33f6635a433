/*
 * Callbacks a view gets for one password change: its start, the UpdatePasswordResponse carrying
 * the new token, or the ApiException that ended it.
 */
package com.iflytek.icola.module_user_student.modify_pwd.iview;

import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.ui.IAddPresenterView;
import com.iflytek.icola.module_user_student.modify_pwd.vo.response.UpdatePasswordResponse;

public interface IUpdatePasswordView extends IAddPresenterView {
    void onUpdatePasswordStart();

    void onUpdatePasswordReturned(UpdatePasswordResponse response);

    void onUpdatePasswordError(ApiException exception);
}
