package com.iflytek.edu.zzy.router;

import android.app.Activity;
import android.os.Bundle;

import com.iflytek.edu.zzy.modules.main.StudentMainActivity;
import com.iflytek.icola.lib_router.router.ui.BaseComponentRouter;

/**
 * <p>说明：学生侧组件路由.</p>
 */
public class StudentRouter extends BaseComponentRouter {
    /**
     * Created eagerly; the private constructor sets schema and hosts before any use.
     */
    private static StudentRouter instance = new StudentRouter();


    public static StudentRouter getInstance() {
        return instance;
    }

    private StudentRouter() {
        setSchema();
        setHosts();
    }

    @Override
    protected boolean delegateOpenUri(Activity from, String host, Bundle param) {
        // Only "student_main" is handled; any other host returns false. isFromLogin stays false
        // when param is null or has no such key.
        if (host.equals(mHosts[0])) {
             boolean isFromLogin = false;
            if (param != null) {
                isFromLogin = param.getBoolean("isFromLogin", false);
            }
            StudentMainActivity.start(from, isFromLogin);
            return true;
        }

        return false;
    }

    @Override
    protected void setSchema() {
        mSchema = "app_student";
    }

    @Override
    protected void setHosts() {
        mHosts = new String[]{"student_main"};
    }
}
