package com.iflytek.collector.common.util;

import android.util.Log;

/**
 * The cache-and-send library's log; debug lines only in debug mode.
 */
public class CollectorLog {
    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void debug(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
