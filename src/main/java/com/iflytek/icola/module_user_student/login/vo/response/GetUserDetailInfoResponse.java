/*
 * Read-only model of a user detail response: the user's profile data plus the classes the user
 * belongs to. There are no setters or constructors, so every field is filled only by
 * deserialization.
 */
package com.iflytek.icola.module_user_student.login.vo.response;

import com.iflytek.icola.lib_base.net.BaseResponse;

import java.util.List;

public class GetUserDetailInfoResponse extends BaseResponse{

    /**
     * Holds the user's profile and class list; null if the response carried no data.
     */
    private DataBean data;
    /**
     * Stays 0 when the response omits it, since a long field defaults to 0.
     */
    private long responsetime;

    public DataBean getData() {
        return data;
    }

    public long getResponsetime() {
        return responsetime;
    }

    /**
     * User profile fields. Some fields are declared after the getters that read them, which has no
     * effect on behavior.
     */
    public static class DataBean {

        private String userid;
        private String displayname;
        private int studySection;
        private String txurl;
        private String cycoreid;
        private String schooltype;
        private int usertype;
        private String schoolid;

        public String getSchoolid() {
            return schoolid;
        }

        public String getUsername() {
            return username;
        }

        public String getSchoolname() {
            return schoolname;
        }

        public String getTxurl() {
            return txurl;
        }

        public String getBankid() {
            return bankid;
        }

        public String getBankname() {
            return bankname;
        }

        private String bankid;
        private String bankname;
        private String username;
        private String schoolname;
        /**
         * Read through getClassList; null rather than empty when absent.
         */
        private List<ClassBean> classlist;

        public int getStudySection() {
            return studySection;
        }

        /**
         * Returns the stored list itself, so callers that change it change this object's list.
         */
        public List<ClassBean> getClassList() {
            return classlist;
        }

        public String getUserid() {
            return userid;
        }

        public int getUsertype() {
            return usertype;
        }

        public String getCycoreid() {
            return cycoreid;
        }

        public String getSchooltype() {
            return schooltype;
        }

        public String getDisplayname() {
            return displayname;
        }

        /**
         * One class or group the user is in, with its student count.
         */
        public static class ClassBean {

            /**
             * Values meant to match getClasstype(); the field itself is never checked against
             * them.
             */
            public static final String CLASS_TYPE_CLASS = "class";
            public static final String CLASS_TYPE_GROUP = "group";

            private String cycoreid;
            private String classtype;
            private String classname;
            private int stucount;
            private String classid;

            public String getClassid() {
                return classid;
            }

            public int getStucount() {
                return stucount;
            }

            public String getClassname() {
                return classname;
            }

            public String getClasstype() {
                return classtype;
            }

            public String getCycoreid() {
                return cycoreid;
            }
        }
    }
}
