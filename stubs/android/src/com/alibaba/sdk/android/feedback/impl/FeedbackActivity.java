/*
 * STAND-IN for the Aliyun feedback SDK's screen: one text box and a send button that logs the
 * text.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FeedbackActivity extends Activity {
    public static final String TAG = "FeedbackAPI";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText text = new EditText(this);
        text.setHint("请输入您的意见");
        text.setMinLines(4);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            Log.i(TAG, "feedback: " + text.getText());
            finish();
        });
        root.addView(text);
        root.addView(send);
        setContentView(root);
    }
}
