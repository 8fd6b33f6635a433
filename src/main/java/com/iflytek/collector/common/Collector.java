/*
 * Turns CollectorLog's debug lines on or off; error lines always show.
 */
package com.iflytek.collector.common;

import com.iflytek.collector.common.util.CollectorLog;

/**
 * The cache-and-send library's switches.
 */
public class Collector {

    public static void enableDebugMode(boolean debug) {
        CollectorLog.setDebug(debug);
    }
}
