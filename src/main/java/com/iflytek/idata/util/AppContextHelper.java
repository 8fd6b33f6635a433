package com.iflytek.idata.util;

import android.content.Context;

/**
 * Holds the application context for the collector's parts.
 */
public class AppContextHelper {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
