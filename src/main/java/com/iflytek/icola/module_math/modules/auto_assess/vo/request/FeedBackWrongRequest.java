package com.iflytek.icola.module_math.modules.auto_assess.vo.request;

import com.iflytek.icola.lib_base.net.BaseRequest;

/**
 * Reports that a marked question of a work was marked wrongly.
 */
public class FeedBackWrongRequest extends BaseRequest {
    private String workid;
    private String studentid;
    private String questionid;

    public FeedBackWrongRequest(String workid, String studentid, String questionid) {
        this.workid = workid;
        this.studentid = studentid;
        this.questionid = questionid;
    }
}
