/*
 * Reads and writes the id of the last logged-in user in this module's private preferences file,
 * through SharedPreferencesHelper.
 */
package com.iflytek.icola.module_user_student;

import android.content.Context;

import com.iflytek.icola.lib_utils.SharedPreferencesHelper;

/**
 * The module's small settings: who logged in last.
 */
public class SPHelper {
    private static final String SP_NAME = "module_user_student";
    private static final String KEY_LAST_LOGIN_USER_ID = "last_login_user_id";

    public static String getLastLoginUserId(Context context) {
        // Null when no login was ever stored.
        return SharedPreferencesHelper.getPreferences(context, SP_NAME).getString(KEY_LAST_LOGIN_USER_ID, null);
    }

    static void setLastLoginUserId(Context context, String userId) {
        // apply writes to disk in the background, while the new value is visible in memory at
        // once.
        SharedPreferencesHelper.getPreferences(context, SP_NAME).edit().putString(KEY_LAST_LOGIN_USER_ID, userId).apply();
    }

    /**
     * No instances; the class has only static methods.
     */
    private SPHelper() {
    }
}
