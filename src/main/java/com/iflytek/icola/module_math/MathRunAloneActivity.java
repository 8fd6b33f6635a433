/*
 * Launcher used when the math module runs on its own. It opens MathDoWorkActivity straight away
 * and closes itself.
 */
package com.iflytek.icola.module_math;

import android.content.Intent;

import com.iflytek.icola.lib_student_base.baseactivity.StudentBaseMvpActivity;
import com.iflytek.icola.module_math.modules.auto_assess.MathDoWorkActivity;

/**
 * Math 单独运行的时候的Activity
 */

public class MathRunAloneActivity extends StudentBaseMvpActivity {
    @Override
    public int layoutId() {
        return R.layout.math_activity_main;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {

        //跳转MathDoWorkActivity
        startActivity(new Intent(this, MathDoWorkActivity.class));
        // Finishing keeps this blank screen out of the back stack.
        finish();

    }

}
