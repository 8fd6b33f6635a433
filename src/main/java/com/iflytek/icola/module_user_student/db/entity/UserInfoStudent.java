package com.iflytek.icola.module_user_student.db.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.icola.module_user_student.login.vo.response.GetUserDetailInfoResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.converter.PropertyConverter;

@Entity
public class UserInfoStudent {
    /**
     * LOGOUT :未登录
     * LOGIN :已登录
     */
    public enum STATE {
        LOGOUT(0),
        LOGIN(1);

        final int value;

        STATE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Id(autoincrement = true)
    private Long id;
    private String account;         //登录账号
    private String pwd;
    private String token;
    private boolean needchange;     //是否需要改密码
    private String displayName;
    private String cycoreId;        //学校用户id
    private String userId;          //登录id
    private String schoolId;        //登录学校
    private String schoolName;
    private String txurl;           //头像地址
    private String bankid;          //班级id
    private String bankname;        //班级名称
    private int studySection;        //所在年级
    @Convert(converter = UserInfoStudent.ClassListConverter.class, columnType = String.class)
    private List<GetUserDetailInfoResponse.DataBean.ClassBean> classlist; //班级列表
    private String schooltype;      //学校类型
    private String safeid;          //当前示例唯一标示
    @Convert(converter = UserInfoStudent.StateConverter.class, columnType = Integer.class)
    private STATE state = STATE.LOGOUT;

    @Generated(hash = 1724139121)
    public UserInfoStudent() {
    }

    @Generated(hash = 972403128)
    public UserInfoStudent(Long id, String account, String pwd, String token,
                           boolean needchange, String displayName, String cycoreId, String userId,
                           String schoolId, String schoolName, String txurl, String bankid,
                           String bankname, int studySection,
                           List<GetUserDetailInfoResponse.DataBean.ClassBean> classlist, String schooltype,
                           String safeid, STATE state) {
        this.id = id;
        this.account = account;
        this.pwd = pwd;
        this.token = token;
        this.needchange = needchange;
        this.displayName = displayName;
        this.cycoreId = cycoreId;
        this.userId = userId;
        this.schoolId = schoolId;
        this.schoolName = schoolName;
        this.txurl = txurl;
        this.bankid = bankid;
        this.bankname = bankname;
        this.studySection = studySection;
        this.classlist = classlist;
        this.schooltype = schooltype;
        this.safeid = safeid;
        this.state = state;
    }

    @Generated(hash = 157816056)
    public UserInfoStudent(String account, String pwd, String token,
                           boolean needchange, String displayName, String cycoreId, String userId,
                           String schoolId, String schoolName, String txurl, String bankid,
                           String bankname, int studySection,
                           List<GetUserDetailInfoResponse.DataBean.ClassBean> classlist, String schooltype,
                           String safeid, STATE state) {
        this.account = account;
        this.pwd = pwd;
        this.token = token;
        this.needchange = needchange;
        this.displayName = displayName;
        this.cycoreId = cycoreId;
        this.userId = userId;
        this.schoolId = schoolId;
        this.schoolName = schoolName;
        this.txurl = txurl;
        this.bankid = bankid;
        this.bankname = bankname;
        this.studySection = studySection;
        this.classlist = classlist;
        this.schooltype = schooltype;
        this.safeid = safeid;
        this.state = state;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public STATE getState() {
        return this.state;
    }

    public void setState(STATE state) {
        this.state = state;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean getNeedchange() {
        return needchange;
    }

    public void setNeedchange(boolean needchange) {
        this.needchange = needchange;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCycoreId() {
        return cycoreId;
    }

    public void setCycoreId(String cycoreId) {
        this.cycoreId = cycoreId;
    }

    public String getTxurl() {
        return txurl;
    }

    public void setTxurl(String txurl) {
        this.txurl = txurl;
    }

    public String getBankid() {
        return bankid;
    }

    public void setBankid(String bankid) {
        this.bankid = bankid;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public int getStudySection() {
        return studySection;
    }

    public void setStudySection(int studySection) {
        this.studySection = studySection;
    }

    public List<GetUserDetailInfoResponse.DataBean.ClassBean> getClasslist() {
        return classlist;
    }

    public void setClasslist(List<GetUserDetailInfoResponse.DataBean.ClassBean> classlist) {
        this.classlist = classlist;
    }

    public String getSchooltype() {
        return schooltype;
    }

    public void setSchooltype(String schooltype) {
        this.schooltype = schooltype;
    }

    public String getSafeid() {
        return safeid;
    }

    public void setSafeid(String safeid) {
        this.safeid = safeid;
    }

    public static class StateConverter implements PropertyConverter<STATE, Integer> {

        @Override
        public STATE convertToEntityProperty(Integer databaseValue) {
            if (databaseValue == null) {
                return STATE.LOGOUT;
            }
            for (STATE state : STATE.values()) {
                if (state.value == databaseValue) {
                    return state;
                }
            }
            return STATE.LOGOUT;
        }

        @Override
        public Integer convertToDatabaseValue(STATE entityProperty) {
            return (entityProperty == null ? STATE.LOGOUT : entityProperty).value;
        }
    }

    public static class ClassListConverter implements PropertyConverter<List<GetUserDetailInfoResponse.DataBean.ClassBean>, String> {

        @Override
        public List<GetUserDetailInfoResponse.DataBean.ClassBean> convertToEntityProperty(String databaseValue) {
            if (TextUtils.isEmpty(databaseValue)) {
                return null;
            }
            Type type = new TypeToken<ArrayList<GetUserDetailInfoResponse.DataBean.ClassBean>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(databaseValue, type);
        }

        @Override
        public String convertToDatabaseValue(List<GetUserDetailInfoResponse.DataBean.ClassBean> entityProperty) {
            if (entityProperty == null) {
                return null;
            } else {
                Gson gson = new Gson();
                return gson.toJson(entityProperty);
            }
        }
    }
}
