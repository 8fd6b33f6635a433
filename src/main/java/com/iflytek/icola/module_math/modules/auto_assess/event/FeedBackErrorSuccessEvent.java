/*
 * Immutable event carrying the photo and question a report was made for, plus the work, student
 * and question ids; only the two indices can be read from outside.
 */
package com.iflytek.icola.module_math.modules.auto_assess.event;

/**
 * Posted when a recognition error of one question on one photo was reported.
 */
public class FeedBackErrorSuccessEvent {
    /**
     * Each field is set once in the constructor; the three id fields have no getters.
     */
    private final int mImageIndex;
    private final int mQuestionIndex;
    private final String mWorkId;
    private final String mStudentId;
    private final String mQuestionId;

    public FeedBackErrorSuccessEvent(int imageIndex, int questionIndex, String workId, String studentId, String questionId) {
        mImageIndex = imageIndex;
        mQuestionIndex = questionIndex;
        mWorkId = workId;
        mStudentId = studentId;
        mQuestionId = questionId;
    }

    public int getImageIndex() {
        return mImageIndex;
    }

    public int getQuestionIndex() {
        return mQuestionIndex;
    }
}
