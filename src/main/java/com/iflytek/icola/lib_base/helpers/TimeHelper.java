/*
 * Formats a timestamp with one of five formats chosen by where it falls relative to the start of
 * today: yesterday, today, tomorrow, elsewhere in this year, or another year. The two shortcut
 * methods build fresh formats for each call, one with dash-separated dates and one with Chinese
 * date units.
 */
package com.iflytek.icola.lib_base.helpers;

import android.text.format.DateUtils;

import com.iflytek.icola.lib_utils.TimeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeHelper {

  private TimeHelper() {
    // Throwing here blocks instances even when the constructor is reached through reflection.
    throw new UnsupportedOperationException("u can't instantiate me...");
  }

  public static String getFriendlyTime(long time) {
    return getFriendlyTime(time, new SimpleDateFormat("昨天 HH:mm"), new SimpleDateFormat("今天 HH:mm"),
        new SimpleDateFormat("明天 HH:mm"), new SimpleDateFormat("MM-dd HH:mm"), new SimpleDateFormat("yyyy-MM-dd HH:mm"));
  }

  public static String getFriendlyTime4Chinese(long time) {
    return getFriendlyTime(time, new SimpleDateFormat("昨天 HH:mm"), new SimpleDateFormat("今天 HH:mm"),
        new SimpleDateFormat("明天 HH:mm"), new SimpleDateFormat("MM月dd日 HH:mm"), new SimpleDateFormat("yyyy年MM月dd HH:mm"));
  }

  public static String getFriendlyTime(long time, DateFormat yesterdayFormat, DateFormat todayFormat,
                                       DateFormat tomorrowFormat, DateFormat oneYearInFormat, DateFormat oneYearOutFormat) {
    // Windows are fixed 24-hour spans: yesterday [wee-1d, wee), today [wee, wee+1d), tomorrow
    // [wee+1d, wee+2d). With today starting at 00:00, 23:30 the previous day picks
    // yesterdayFormat, and a time three days ahead in the same year falls to oneYearInFormat.
    long weeOfToday = TimeUtils.getWeeOfToday();
    DateFormat format = null;
    if (time >= weeOfToday - DateUtils.DAY_IN_MILLIS && time < weeOfToday) {
      format = yesterdayFormat;

    } else if (time >= weeOfToday && time < weeOfToday + DateUtils.DAY_IN_MILLIS) {
      format = todayFormat;

    } else if (time >= weeOfToday + DateUtils.DAY_IN_MILLIS && time < weeOfToday + 2 * DateUtils.DAY_IN_MILLIS) {
      format = tomorrowFormat;

    } else if (TimeUtils.isThisYear(time)) {
      format = oneYearInFormat;

    } else {
      format = oneYearOutFormat;
    }

    return TimeUtils.date2String(new Date(time), format);
  }
}
