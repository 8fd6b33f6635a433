package com.iflytek.icola.update.event;

import com.iflytek.icola.update.vo.response.GetUpdateInfoResponse;

/**
 * Posted when the new APK is downloaded and its MD5 checked.
 */
public class UpgradeApkDownloadSuccessEvent {
    private final GetUpdateInfoResponse.DataBean mUpdateInfo;

    public UpgradeApkDownloadSuccessEvent(GetUpdateInfoResponse.DataBean updateInfo) {
        mUpdateInfo = updateInfo;
    }

    public GetUpdateInfoResponse.DataBean getUpdateInfo() {
        return mUpdateInfo;
    }
}
