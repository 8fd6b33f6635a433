/*
 * Holds the work id, student id and answer JSON that MathSubmitPresenter sends; the JSON is kept
 * as a plain string and passed through unchanged.
 */
package com.iflytek.icola.module_math.modules.auto_assess.vo.request;

import com.iflytek.icola.lib_base.net.BaseRequest;

public class MathSubmitRequest extends BaseRequest {
    private String workid;
    private String studentid;
    private String submitjson;

    public MathSubmitRequest(String workid, String studentid, String submitjson) {
        this.workid=workid;
        this.studentid=studentid;
        this.submitjson=submitjson;
    }
}
