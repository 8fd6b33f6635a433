/*
 * Holds the update answer's data block: version, download path, the MD5 to check the downloaded
 * file against, release info and two force flags.
 */
package com.iflytek.icola.update.vo.response;

import com.iflytek.icola.lib_base.net.BaseResponse;

/**
 * The newest version the server offers; code -102 means there is none.
 */
public class GetUpdateInfoResponse extends BaseResponse {
    private DataBean data;

    /**
     * Null when no data was set, so check it before reading code.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int code;
        /**
         * Compared with the digest of the downloaded APK before the download counts as a success.
         */
        private String md5;
        private String downpath;
        private String version;
        private String info;
        private boolean forceInstall;
        private boolean forceUpdate;

        public int getCode() {
            return code;
        }

        public String getMd5() {
            return md5;
        }

        public String getDownpath() {
            return downpath;
        }

        public String getVersion() {
            return version;
        }

        public String getInfo() {
            return info;
        }

        public boolean isForceInstall() {
            return forceInstall;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }
    }
}
