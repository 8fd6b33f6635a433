/*
 * Pairs a homework id with its list of MathPicModel pictures; both are fixed at construction, and
 * the list is returned by reference, not copied.
 */
package com.iflytek.icola.module_math.modules.auto_assess.model;

import java.util.List;

public class MathHomeworkCache {
    private String mHomeworkId;
    private List<MathPicModel> mMathPics;

    public MathHomeworkCache(String homeworkId, List<MathPicModel> mathPics) {
        mHomeworkId = homeworkId;
        mMathPics = mathPics;
    }

    public String getHomeworkId() {
        return mHomeworkId;
    }

    public List<MathPicModel> getMathPics() {
        return mMathPics;
    }
}
