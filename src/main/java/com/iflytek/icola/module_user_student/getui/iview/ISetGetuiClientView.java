/*
 * Callbacks a view implements to follow the device-registration request that
 * SetGetuiClientPresenter sends: its start, the server response, or the failure.
 */
package com.iflytek.icola.module_user_student.getui.iview;

import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.ui.IAddPresenterView;
import com.iflytek.icola.module_user_student.getui.vo.response.SetGetuiClientResponse;

public interface ISetGetuiClientView extends IAddPresenterView {
    void onSetGetuiClientStart();

    void onSetGetuiClientReturned(SetGetuiClientResponse setGetuiClientResponse);

    void onSetGetuiClientError(ApiException apiException);
}
