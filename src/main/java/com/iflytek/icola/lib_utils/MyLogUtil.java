package com.iflytek.icola.lib_utils;

import android.util.Log;

/**
 * Log helper: every module logs through it, under one default tag when none is given.
 */
public class MyLogUtil {
    private static final String DEFAULT_TAG = "icola";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
