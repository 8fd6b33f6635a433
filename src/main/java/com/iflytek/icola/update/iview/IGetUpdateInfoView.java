/*
 * Callbacks a view gets for one update-info request: its start, the GetUpdateInfoResponse, or an
 * ApiException.
 */
package com.iflytek.icola.update.iview;

import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.ui.IAddPresenterView;
import com.iflytek.icola.update.vo.response.GetUpdateInfoResponse;

public interface IGetUpdateInfoView extends IAddPresenterView {
    void onGetUpdateInfoStart();

    void onGetUpdateInfoReturned(GetUpdateInfoResponse getUpdateInfoResponse);

    void onGetUpdateInfoError(ApiException e);
}
