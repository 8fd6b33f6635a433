package com.iflytek.icola.lib_student_base.baseactivity;

import com.iflytek.icola.lib_base.ui.activity.BaseMvpActivity;
import com.iflytek.icola.lib_base.ui.widget.header.BaseHeader;

/**
 * The pupil app's screens: a presenter view that may carry a header.
 */
public abstract class StudentBaseMvpActivity extends BaseMvpActivity {
    protected BaseHeader mHeader;
}
