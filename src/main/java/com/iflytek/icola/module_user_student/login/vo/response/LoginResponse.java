/*
 * Holds the login answer's data block, whose fields are only read through getters; none has a
 * setter.
 */
package com.iflytek.icola.module_user_student.login.vo.response;

import com.iflytek.icola.lib_base.net.BaseResponse;

/**
 * A login's session and the user's basic facts.
 */
public class LoginResponse extends BaseResponse {
    private DataBean data;

    /**
     * Returns null if this field was never filled.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * The getters for displayname, cycoreid and schoolid use camel-case names while the fields
     * keep the lower-case spelling.
     */
    public static class DataBean {
        private String safeid;
        private String token;
        private String id;
        private boolean needchange;
        private String displayname;
        private String cycoreid;
        private String schoolid;

        public String getSafeid() {
            return safeid;
        }

        public String getToken() {
            return token;
        }

        public String getId() {
            return id;
        }

        public boolean isNeedchange() {
            return needchange;
        }

        public String getDisplayName() {
            return displayname;
        }

        public String getCycoreId() {
            return cycoreid;
        }

        public String getSchoolId() {
            return schoolid;
        }
    }
}
