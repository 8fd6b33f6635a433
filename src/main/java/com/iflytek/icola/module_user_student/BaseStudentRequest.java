package com.iflytek.icola.module_user_student;

import android.content.Context;

import com.iflytek.icola.lib_base.net.BaseRequest;

/**
 * A request of the student module; it carries the context it was made in.
 */
public class BaseStudentRequest extends BaseRequest {
    protected final Context mContext;

    public BaseStudentRequest(Context context) {
        mContext = context.getApplicationContext();
    }
}
