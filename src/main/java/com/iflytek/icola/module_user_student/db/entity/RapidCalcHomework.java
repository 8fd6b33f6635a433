package com.iflytek.icola.module_user_student.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A rapid-calc homework waiting in the upload queue of a user.
 */
@Entity
public class RapidCalcHomework {
    @Id(autoincrement = true)
    private Long id;
    private String homeworkId;
    private String userId;
    private int submitStatus;
    private long submitTime;

    @Generated
    public RapidCalcHomework(Long id, String homeworkId, String userId, int submitStatus, long submitTime) {
        this.id = id;
        this.homeworkId = homeworkId;
        this.userId = userId;
        this.submitStatus = submitStatus;
        this.submitTime = submitTime;
    }

    @Generated
    public RapidCalcHomework() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHomeworkId() {
        return this.homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSubmitStatus() {
        return this.submitStatus;
    }

    public void setSubmitStatus(int submitStatus) {
        this.submitStatus = submitStatus;
    }

    public long getSubmitTime() {
        return this.submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }
}
