package com.iflytek.idata.nativecrash;

import android.content.Context;

import com.iflytek.idata.util.Logger;

/**
 * STAND-IN for the native crash catcher: the app has no native crash handler library, so it
 * registers nothing native.
 */
public class NativeCrashHandler {

    public NativeCrashHandler(Context context) {
    }

    public void start() {
        Logger.i("Collector", "no native crash handler here");
    }
}
