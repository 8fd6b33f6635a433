/*
 * Server reply for a photo assessment; its data section carries a log id and the recognition
 * result as a JSON string. Data.getEngineAssessResponse parses that string into an
 * EngineAssessResponse with Gson and sets the log id on the result, so callers can link the result
 * back to the server's log entry.
 */
package com.iflytek.icola.module_math.net.vo.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.iflytek.icola.lib_base.net.BaseResponse;
import com.iflytek.icola.lib_utils.MyLogUtil;
import com.iflytek.icola.module_math.modules.auto_assess.model.EngineAssessResponse;

public class AssessResponse extends BaseResponse {
    private static final String TAG = "AssessResponse";
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private String logid;
        /**
         * Gson fills this from the "RecJson" key, while logid is read under its own field name.
         */
        @SerializedName("RecJson")
        private String recJson ;

        public String getRecJson() {
            return recJson;
        }

        /**
         * When recJson is empty or malformed, returns a new object carrying only the log id, so
         * those cases reach the caller as an object rather than as an exception.
         */
        public EngineAssessResponse getEngineAssessResponse() {

            EngineAssessResponse response = null;
            if (TextUtils.isEmpty(recJson)){
                response = new EngineAssessResponse();
                response.setLogId(logid);
                return response;
            }

            try{
                response =  new Gson().fromJson(recJson,EngineAssessResponse.class);
                response.setLogId(logid);
            } catch (JsonSyntaxException e) {
                MyLogUtil.e(TAG,  "JsonSyntaxException",e);
                response = new EngineAssessResponse();
                response.setLogId(logid);
            }

            return response;
        }
    }
}
