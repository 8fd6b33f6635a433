package com.iflytek.share;

/**
 * Hears which platform the pupil chose in a share dialog, before and after the share starts.
 */
public interface OnChoiceListener {
    void beforeChoice(UmengShareHelpler.ShareType shareType, ShareParams shareParams);

    void afterChoice(UmengShareHelpler.ShareType shareType, ShareParams shareParams);
}
