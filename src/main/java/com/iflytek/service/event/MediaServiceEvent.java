/*
 * Message that the two media services post on EventBus: an int type naming the playback step that
 * happened, plus an optional tag naming the request. Types 1 to 3 come from the URL player and
 * types 4 to 6 from the local sound player, which sends no tag.
 */
package com.iflytek.service.event;

import com.iflytek.icola.lib_utils.StringUtils;

public class MediaServiceEvent {
    public static final int EVENT_LOAD_DATA = 1;
    public static final int EVENT_START = 2;
    public static final int EVENT_COMPLETE = 3;
    public static final int EVENT_LOCAL_LOAD_DATA = 4;
    public static final int EVENT_LOCAL_START = 5;
    public static final int EVENT_LOCAL_COMPLETE = 6;

    public String mTag = "";
    private int mType = 0;

    public MediaServiceEvent(int type) {
        this.mType = type;
    }

    public MediaServiceEvent(int type, String tag) {
        this.mType = type;
        this.mTag = tag;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    /**
     * Returns an empty string whenever StringUtils.isEmpty rejects mTag, so subscribers can
     * compare the result directly.
     */
    public String getTag() {
        if (!StringUtils.isEmpty(mTag)) {
            return mTag;
        } else {
            return "";
        }
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }
}
