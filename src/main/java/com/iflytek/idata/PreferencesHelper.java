package com.iflytek.idata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The collector's preferences: the custom config from the config destination.
 */
public class PreferencesHelper {
    private static final String NAME = "ifly_collector_config";

    public static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
