/*
 * Serializable holder for one sentence's text, a status string and an integer score, so instances
 * can travel through Java serialization.
 */
package com.iflytek.icola.module_user_student.model;

import java.io.Serializable;

public class SentenceModel implements Serializable {

    private String content;
    private String cellStatus;
    private int senScore;

    public SentenceModel(){}

    /**
     * Sets all three fields at once; the empty constructor leaves both strings null and the score
     * 0.
     */
    public SentenceModel(String content, String cellStatus, int senScore) {
        this.content = content;
        this.cellStatus = cellStatus;
        this.senScore = senScore;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCellStatus() {
        return cellStatus;
    }

    public void setCellStatus(String cellStatus) {
        this.cellStatus = cellStatus;
    }

    public int getSenScore() {
        return senScore;
    }

    public void setSenScore(int senScore) {
        this.senScore = senScore;
    }
}
