/*
 * STAND-IN for the Aliyun feedback SDK (not on Maven Central): opens a small feedback screen of
 * its own. Like the SDK, it is handed the Application once at start.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;

public class FeedbackAPI {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static void openFeedbackActivity() {
        if (sApplication == null) {
            throw new IllegalStateException("FeedbackAPI.init(Application) was not called");
        }
        Intent intent = new Intent(sApplication, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sApplication.startActivity(intent);
    }
}
