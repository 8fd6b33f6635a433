/*
 * Tutorial screen that loads a fixed web page in a WebView with JavaScript enabled and exposes an
 * exitPage bridge so the page can close the screen. MathDoWorkActivity opens it on a student's
 * first math homework and when auto-assess asks for help. Its onActivityResult repeats the
 * homework screen's photo then auto-assess chain, but finishes itself once an assessment succeeds
 * or it moves on to the help or supported-types screens.
 */
package com.iflytek.icola.module_math.modules.auto_assess;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.icola.lib_student_base.baseactivity.StudentBaseMvpActivity;
import com.iflytek.icola.module_math.R;
import com.fenbevel.TakePhotoActivity;

import java.util.List;

/**
 * js实现的使用教程
 */
public class MathIntroductionActivity extends StudentBaseMvpActivity {

    private static final String url = "http://www.edu-portal.example:88/happywork/html/photoCourse";
    private TextView tv_title;
    private Bundle extras;

    public static void start(Context context) {
        Intent intent = new Intent(context, MathIntroductionActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MathIntroductionActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same values as the homework screen's request codes, so result codes from the photo and
     * auto-assess screens are read the same way here.
     */
    private static final int KEY_AUTO_ASSESS_CODE = 12315;
    private static final int KEY_TAKE_PHOTO_CODE = 10086;
    private static final String KEY_PHOTO = "photo";

    @Override
    public int setStatusBarColorIfSupport() {
        return getResources().getColor(R.color.math_do_work_header_color);
    }

    @Override
    public int layoutId() {
        return R.layout.math_activity_introduction;
    }

    @Override
    public void initData() {
        // getExtras returns null when the intent was started without a bundle.
        extras = getIntent().getExtras();
    }

    @Override
    public void initView() {
        tv_title = $(R.id.tv_title);
        tv_title.setText("使用教程");

        $(R.id.v_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = $(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);//JS使用权限

        //js接口方法类
        AndroidToJs androidToJs = new AndroidToJs();
        //JS调用安卓-commInterface为H5中使用的对象名
        webView.addJavascriptInterface(androidToJs, "commInterface");

        webView.loadUrl(url);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == KEY_TAKE_PHOTO_CODE && resultCode == RESULT_OK && (intent != null)) {
            List<String> pathIds = intent.getStringArrayListExtra(KEY_PHOTO);
            boolean isFromTakePicture = intent.getBooleanExtra(TakePhotoActivity.EXTRA_IS_FROM_TAKE_PICTURE, false);
            // Only the first returned path is sent for assessment.
            MathAutoAssessActivity.startForResult(this, pathIds.get(0), isFromTakePicture, KEY_AUTO_ASSESS_CODE);
        } else if (requestCode == KEY_AUTO_ASSESS_CODE && resultCode == KEY_TAKE_PHOTO_CODE) {
            // Retake is started without the extra boolean flag that the homework screen passes.
            TakePhotoActivity.startForResult(this, KEY_PHOTO, KEY_TAKE_PHOTO_CODE);
        } else if (requestCode == KEY_AUTO_ASSESS_CODE && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == KEY_AUTO_ASSESS_CODE && resultCode == MathAutoAssessActivity.KEY_HELP) {
            // A help result opens a fresh copy of this tutorial and closes the current one.
            start(this);
            finish();
        } else if (requestCode == KEY_AUTO_ASSESS_CODE && resultCode == MathAutoAssessActivity.KEY_SUPPORT) {
            MathSupportTopicActivity.start(this);
            finish();
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();

    }

    /**
     * Bridge object registered under the name "commInterface"; only annotated public methods are
     * reachable from the page.
     */
    public class AndroidToJs {

        // 定义JS需要调用的方法
        // 被JS调用的方法必须加入@JavascriptInterface注解
        @JavascriptInterface
        public void exitPage() {
            // The WebView calls this from its own bridge thread, not the main thread.
            finish();
        }

    }
}
