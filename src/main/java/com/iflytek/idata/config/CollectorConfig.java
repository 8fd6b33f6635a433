package com.iflytek.idata.config;

import java.util.Map;

/**
 * The collector's settings and state, set through IFlyCollector.
 */
public class CollectorConfig {
    public static boolean debugMode = false;
    public static boolean enabled = true;
    /** A pause longer than this starts a new session. */
    public static long sessionContinueMillis = 30000L;
    public static long sendInterval = 60000L;
    public static boolean captureUncaughtException = false;
    public static boolean catchAnr = false;
    public static boolean catchNativeCrash = false;
    public static int maxPageNameLength = 64;
    public static boolean isUserBound = false;
    public static String boundUid;
    public static String appKey;
    public static String channel;
    public static boolean productionMode = true;
    public static String customVersion;
    public static int activityCount = 0;
    public static Map<String, String> headerParams;
    /** Where batches of events are posted. */
    public static String logDestination;
    /** Where the custom (online) config is fetched from. */
    public static String configDestination;
    public static String currentSessionId;

    private CollectorConfig() {
    }
}
