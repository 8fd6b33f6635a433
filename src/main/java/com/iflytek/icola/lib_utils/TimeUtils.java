/*
 * Date helpers that work in the device's default time zone through Calendar.
 */
package com.iflytek.icola.lib_utils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * Today's midnight in milliseconds.
     */
    public static long getWeeOfToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static boolean isThisYear(long time) {
        Calendar cal = Calendar.getInstance();
        // The current year is read before the same Calendar is moved to time, so one instance
        // serves both readings.
        int year = cal.get(Calendar.YEAR);
        cal.setTimeInMillis(time);
        return cal.get(Calendar.YEAR) == year;
    }

    public static String date2String(Date date, DateFormat format) {
        // The result follows the given DateFormat, including its own time zone.
        return format.format(date);
    }
}
