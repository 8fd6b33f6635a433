package com.iflytek.idata.util;

/**
 * Length checks of names the collector keeps.
 */
public class StringSizeUtil {

    /** True for a non-empty text of at most max characters. */
    public static boolean isLengthWithin(String text, int max) {
        return text != null && !text.isEmpty() && text.length() <= max;
    }
}
