/*
 * Supported-question-types screen that shows a fixed web page in a WebView. It sets
 * KEY_SUPPORT_RESULT_CODE as its result on both exits, the header back button and the system back
 * key. A caller started through startForResult can then tell the user came back from here.
 */
package com.iflytek.icola.module_math.modules.auto_assess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.icola.lib_student_base.baseactivity.StudentBaseMvpActivity;
import com.iflytek.icola.module_math.R;

public class MathSupportTopicActivity extends StudentBaseMvpActivity {

    /**
     * Result code set on every exit; callers compare resultCode against it.
     */
    public static final int KEY_SUPPORT_RESULT_CODE = 10011;

    private static final String url = "http://oss.aliyuncs.com/edu-bucket/aliba/xxzx/html/explain/html/homework.html";
    private TextView tv_title;


    @Override
    public int layoutId() {
        return R.layout.math_activity_support_topic;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MathSupportTopicActivity.class);
        context.startActivity(intent);
    }

    /**
     * Use this overload when the caller needs the result code.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MathSupportTopicActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public int setStatusBarColorIfSupport() {
        return getResources().getColor(R.color.math_do_work_header_color);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        $(R.id.v_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so it is delivered to the caller.
                setResult(KEY_SUPPORT_RESULT_CODE);
                finish();
            }
        });
        tv_title=$(R.id.tv_title);
        tv_title.setText("支持题型");

        WebView webView = $(R.id.wv_assignhomeworkguide);
        // JavaScript is not enabled here, so the page loads with the WebView's default settings.
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed, which finishes the activity.
        setResult(KEY_SUPPORT_RESULT_CODE);
        super.onBackPressed();
    }
}
