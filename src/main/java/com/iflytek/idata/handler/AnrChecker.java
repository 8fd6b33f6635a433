/*
 * Runs a daemon watchdog thread that posts a tick stamped with the current time to the main
 * looper, sleeps 5 s, then checks whether the main thread ran that tick; check() starts one such
 * watchdog per call.
 */
package com.iflytek.idata.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.idata.EventDispatcher;

/**
 * Watches the main thread: a tick posted to it that has not run within 5 s is reported as an
 * "anr" error, once per stall.
 */
public class AnrChecker {
    private static final long TIMEOUT = 5000L;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile long mLastTick;

    public AnrChecker(Context context) {
    }

    public void check() {
        Thread watchdog = new Thread(() -> {
            boolean reported = false;
            while (!Thread.currentThread().isInterrupted()) {
                final long posted = System.currentTimeMillis();
                mMain.post(() -> mLastTick = posted);
                try {
                    Thread.sleep(TIMEOUT);
                } catch (InterruptedException e) {
                    return;
                }
                // A tick still unrun after 5 s counts as a stall; reported stays true across
                // consecutive stalled checks, so a 12 s freeze gives one "anr" error, and one
                // check whose tick ran clears it for the next stall.
                boolean stalled = mLastTick != posted;
                if (stalled && !reported) {
                    EventDispatcher.getInstance().onError("anr", "main thread blocked for over " + TIMEOUT + " ms");
                }
                reported = stalled;
            }
        }, "collector-anr");
        watchdog.setDaemon(true);
        watchdog.start();
    }
}
