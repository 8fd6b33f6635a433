/*
 * Shows short toasts from string resources, using the application context so that a toast does not
 * keep an activity.
 */
package com.iflytek.icola.lib_utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastUtil {

    public static void showShort(Context context, @StringRes int resId) {
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
