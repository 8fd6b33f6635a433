/*
 * Keeps a per-user first-run flag for math homework in one named SharedPreferences file. The
 * preferences object is fetched on first use and cached in a static field, so later calls reuse it
 * whatever context they pass; a user counts as first-time until setFirstDoMathHomeworkDone writes
 * false under that user's key.
 */
package com.iflytek.icola.module_math.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.icola.lib_utils.SharedPreferencesHelper;

public final class SPHelper {

    private final static String SP_NAME = "com.iflytek.icola.module_math.modules.auto_assess.MathDoWorkActivity";
    /**
     * Format pattern for the per-user key: user id "u1" gives the key "u1-FirstRun".
     */
    private static final String USER_FIRST_DO_MATH_HOMEWORK = "%s-FirstRun";

    private static SharedPreferences sp;

    private static SharedPreferences getSharedPreferences(Context context) {
        if (sp == null) {
            sp = SharedPreferencesHelper.getPreferences(context, SP_NAME);
        }
        return sp;
    }

    public static boolean isFirstDoMathHomework(Context context, String userUniqueId) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // A missing key falls back to true, so a user with no stored entry is treated as doing
        // math homework for the first time.
        return sharedPreferences.getBoolean(String.format(USER_FIRST_DO_MATH_HOMEWORK, userUniqueId), true);
    }

    public static void setFirstDoMathHomeworkDone(Context context, String userId) {
        // commit writes synchronously, so a read right after this call already sees false.
        getSharedPreferences(context).edit().putBoolean(String.format(USER_FIRST_DO_MATH_HOMEWORK, userId), false)
                .commit();
    }

    private SPHelper() {
        throw new RuntimeException("you cannot initialize SPHelper!");
    }
}
