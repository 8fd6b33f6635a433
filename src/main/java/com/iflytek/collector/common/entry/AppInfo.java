package com.iflytek.collector.common.entry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app whose events are sent.
 */
public class AppInfo {
    public String packageName;
    public String appKey;
    public String channel;
    public String version;
    public int versionCode;
    public boolean productionMode;
    /** Further facts sent with every batch (the session, the user). */
    public final Map<String, String> extras = new LinkedHashMap<>();
}
