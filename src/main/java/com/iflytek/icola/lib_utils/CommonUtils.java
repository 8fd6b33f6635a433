package com.iflytek.icola.lib_utils;

import android.os.SystemClock;

import java.math.BigDecimal;
import java.util.Collection;

/**
 * Small helpers shared by the modules.
 */
public class CommonUtils {
    private static final long FAST_CLICK_INTERVAL = 500L;
    private static long sLastClickTime = Long.MIN_VALUE / 2;
    /**
     * Where the file server keeps uploaded files; stored paths are relative to it.
     */
    public static String sFileServerUrl = "";

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * True when called again within half a second of the last call.
     */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long gap = now - sLastClickTime;
        boolean fast = gap >= 0 && gap < FAST_CLICK_INTERVAL;
        sLastClickTime = now;
        return fast;
    }

    /**
     * The number rounded half-up to the given decimals, as text.
     */
    public static String getNumber(double number, int scale) {
        return new BigDecimal(number).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * The full URL of a stored file: web URLs stay, relative paths go under the file server.
     */
    public static String getFsUrl(String path) {
        if (path == null || StringUtils.isWebUrlString(path) || sFileServerUrl.isEmpty()) {
            return path;
        }
        return sFileServerUrl.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }
}
