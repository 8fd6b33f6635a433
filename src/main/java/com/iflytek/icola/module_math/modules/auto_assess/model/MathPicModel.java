/*
 * Plain data holder passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, and CREATOR rebuilds objects from a
 * parcel.
 */
package com.iflytek.icola.module_math.modules.auto_assess.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One marked photo of a homework: the file, the marking JSON, the counts and the engine's log id
 * and raw answer.
 */
public class MathPicModel implements Parcelable {
    /**
     * May be null, since writeString and readString carry null through.
     */
    private String picPath;
    private String jsonStr;
    private int correctCount;
    private int totalCount;
    /**
     * logId and oriJson have setters but no getters here, yet both are still parcelled.
     */
    private String logId;
    private String oriJson;

    public MathPicModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: picPath, jsonStr, correctCount, totalCount,
     * logId, oriJson. A field added on one side must go in the same place on the other, or later
     * values land in the wrong fields.
     */
    protected MathPicModel(Parcel in) {
        picPath = in.readString();
        jsonStr = in.readString();
        correctCount = in.readInt();
        totalCount = in.readInt();
        logId = in.readString();
        oriJson = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picPath);
        dest.writeString(jsonStr);
        dest.writeInt(correctCount);
        dest.writeInt(totalCount);
        dest.writeString(logId);
        dest.writeString(oriJson);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android looks up this public static field by name to recreate objects, so it must keep the
     * name CREATOR.
     */
    public static final Creator<MathPicModel> CREATOR = new Creator<MathPicModel>() {
        @Override
        public MathPicModel createFromParcel(Parcel in) {
            return new MathPicModel(in);
        }

        @Override
        public MathPicModel[] newArray(int size) {
            // Used for arrays of models; every slot starts null.
            return new MathPicModel[size];
        }
    };

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setOriJson(String oriJson) {
        this.oriJson = oriJson;
    }
}
