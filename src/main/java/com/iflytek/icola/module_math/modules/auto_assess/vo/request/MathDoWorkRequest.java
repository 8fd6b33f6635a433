/*
 * Holds the work id and student id that MathDoWorkPresenter sends to fetch work details; both
 * fields are set once in the constructor and have no accessors.
 */
package com.iflytek.icola.module_math.modules.auto_assess.vo.request;

import com.iflytek.icola.lib_base.net.BaseRequest;

public class MathDoWorkRequest extends BaseRequest {
    private String workid;
    private String studentid;

    public MathDoWorkRequest(String workid, String studentid) {
        this.workid=workid;
        this.studentid=studentid;
    }
}
