/*
 * Opens a named private preferences file through the application context, so the returned object
 * is not tied to an activity.
 */
package com.iflytek.icola.lib_utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
