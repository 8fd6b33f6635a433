package com.iflytek.collector.common.config;

import java.util.Map;

/**
 * How batches are sent.
 */
public class CollectorConfig {
    /** Below 1, batches carry the device's facts. */
    public static int uploadMode = 0;
    public static boolean noDeviceInfo = false;
    public static String uploadUrl;
    public static Map<String, String> headers;

    private CollectorConfig() {
    }
}
