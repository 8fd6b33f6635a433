package com.iflytek.icola.module_user_student.db.entity;

import android.support.annotation.IntDef;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.icola.module_user_student.model.EnglishIntensiveTrainingHomeWorkContent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.converter.PropertyConverter;

@Entity
public class EnglishIntensiveTrainingHomeWorkInfo {

    /**
     * 等待提交
     */
    public static final int HOME_WORK_STATUS_WAIT_COMMIT = 0;

    /**
     * 提交中
     */
    public static final int HOME_WORK_STATUS_COMMIT_ING = 1;

    /**
     * 提交成功
     */
    public static final int HOME_WORK_STATUS_COMMIT_SUCCESS = 2;

    /**
     * 提交失败
     */
    public static final int HOME_WORK_STATUS_COMMIT_FAIL = 3;


    public EnglishIntensiveTrainingHomeWorkInfo(String userId,
                                                String homeWorkId,
                                                String homeworkTitle,
                                                String assignTeacherName,
                                                long commitTime,
                                                EnglishIntensiveTrainingHomeWorkContent homeworkContent,
                                                float score,
                                                int homeworkStatus) {
        this.userId = userId;
        this.homeWorkId = homeWorkId;
        this.homeworkTitle = homeworkTitle;
        this.assignTeacherName = assignTeacherName;
        this.commitTime = commitTime;
        this.homeworkContent = homeworkContent;
        this.score = score;
        this.homeworkStatus = homeworkStatus;
    }

    @Generated(hash = 13827710)
    public EnglishIntensiveTrainingHomeWorkInfo(Long id, String userId, String homeWorkId,
                                                String homeworkTitle, String assignTeacherName, long commitTime, int homeworkStatus,
                                                float score, EnglishIntensiveTrainingHomeWorkContent homeworkContent) {
        this.id = id;
        this.userId = userId;
        this.homeWorkId = homeWorkId;
        this.homeworkTitle = homeworkTitle;
        this.assignTeacherName = assignTeacherName;
        this.commitTime = commitTime;
        this.homeworkStatus = homeworkStatus;
        this.score = score;
        this.homeworkContent = homeworkContent;
    }

    @Generated(hash = 1056328069)
    public EnglishIntensiveTrainingHomeWorkInfo() {
    }

    @Id(autoincrement = true)
    private Long id;

    /**
     * 用户userId
     */
    private String userId;

    /**
     * 作业id
     */
    private String homeWorkId;

    /**
     * 作业题目
     */
    private String homeworkTitle;

    /**
     * 布置作业老师名字
     */
    private String assignTeacherName;

    /**
     * 作业提交时间
     */
    private long commitTime;

    /**
     * 作业内容
     */
    @Convert(converter = EnglishIntensiveTrainingHomeWorkInfo.EnglishIntensiveTrainingInfo.class, columnType = String.class)
    private EnglishIntensiveTrainingHomeWorkContent homeworkContent;

    /**
     * 作业得分
     */
    private float score;

    /**
     * 作业状态
     *
     * @see #HOME_WORK_STATUS_WAIT_COMMIT  等待提交
     * @see #HOME_WORK_STATUS_COMMIT_ING  提交中
     * @see #HOME_WORK_STATUS_COMMIT_SUCCESS  提交成功
     * @see #HOME_WORK_STATUS_COMMIT_FAIL  提交失败
     */
    private int homeworkStatus;

    @IntDef({HOME_WORK_STATUS_WAIT_COMMIT, HOME_WORK_STATUS_COMMIT_ING, HOME_WORK_STATUS_COMMIT_SUCCESS, HOME_WORK_STATUS_COMMIT_FAIL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HomeWorkStatus {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHomeWorkId() {
        return this.homeWorkId;
    }

    public void setHomeWorkId(String homeWorkId) {
        this.homeWorkId = homeWorkId;
    }

    public String getHomeworkTitle() {
        return this.homeworkTitle;
    }

    public void setHomeworkTitle(String homeworkTitle) {
        this.homeworkTitle = homeworkTitle;
    }

    public String getAssignTeacherName() {
        return this.assignTeacherName;
    }

    public void setAssignTeacherName(String assignTeacherName) {
        this.assignTeacherName = assignTeacherName;
    }

    public long getCommitTime() {
        return this.commitTime;
    }

    public void setCommitTime(long commitTime) {
        this.commitTime = commitTime;
    }

    public int getHomeworkStatus() {
        return this.homeworkStatus;
    }

    public void setHomeworkStatus(int homeworkStatus) {
        this.homeworkStatus = homeworkStatus;
    }

    public float getScore() {
        return this.score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public EnglishIntensiveTrainingHomeWorkContent getHomeworkContent() {
        return this.homeworkContent;
    }

    public void setHomeworkContent(EnglishIntensiveTrainingHomeWorkContent homeworkContent) {
        this.homeworkContent = homeworkContent;
    }

    public static class EnglishIntensiveTrainingInfo implements PropertyConverter<EnglishIntensiveTrainingHomeWorkContent, String> {

        @Override
        public EnglishIntensiveTrainingHomeWorkContent convertToEntityProperty(String databaseValue) {
            if (TextUtils.isEmpty(databaseValue)) {
                return null;
            }
            Gson gson = new Gson();
            return gson.fromJson(databaseValue, EnglishIntensiveTrainingHomeWorkContent.class);
        }

        @Override
        public String convertToDatabaseValue(EnglishIntensiveTrainingHomeWorkContent entityProperty) {
            if (entityProperty == null) {
                return null;
            } else {
                Gson gson = new Gson();
                return gson.toJson(entityProperty);
            }
        }
    }

}
