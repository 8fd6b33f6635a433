package com.iflytek.icola.module_user_student.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A rapid-calc competition homework waiting in the upload queue of a user.
 */
@Entity
public class RapidCalcCompetitionHomeWorkInfo {
    @Id(autoincrement = true)
    private Long id;
    private String homeWorkId;
    private String userId;
    private int homeworkStatus;
    private long commitTime;

    @Generated
    public RapidCalcCompetitionHomeWorkInfo(Long id, String homeWorkId, String userId, int homeworkStatus, long commitTime) {
        this.id = id;
        this.homeWorkId = homeWorkId;
        this.userId = userId;
        this.homeworkStatus = homeworkStatus;
        this.commitTime = commitTime;
    }

    @Generated
    public RapidCalcCompetitionHomeWorkInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHomeWorkId() {
        return this.homeWorkId;
    }

    public void setHomeWorkId(String homeWorkId) {
        this.homeWorkId = homeWorkId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getHomeworkStatus() {
        return this.homeworkStatus;
    }

    public void setHomeworkStatus(int homeworkStatus) {
        this.homeworkStatus = homeworkStatus;
    }

    public long getCommitTime() {
        return this.commitTime;
    }

    public void setCommitTime(long commitTime) {
        this.commitTime = commitTime;
    }
}
