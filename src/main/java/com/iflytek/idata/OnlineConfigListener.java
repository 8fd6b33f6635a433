package com.iflytek.idata;

import java.util.Map;

/**
 * Hears how an update of the custom config went.
 */
public interface OnlineConfigListener {
    /** The values the server holds now, as stored. */
    void onConfigUpdated(Map<String, String> config);

    void onConfigFailed(String reason);
}
