/*
 * String checks and date formatting in the default locale and time zone.
 */
package com.iflytek.icola.lib_utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String getFormatTime(long time, String pattern) {
        // A new SimpleDateFormat is made on each call because that class keeps state and must not
        // be shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static boolean isWebUrlString(String text) {
        return text != null && text.matches("(?i)^https?://.+");
    }

    public static String getDataTime(String pattern) {
        return getFormatTime(System.currentTimeMillis(), pattern);
    }
}
