package com.iflytek.idata.handler;

import android.content.Context;

import com.iflytek.idata.EventDispatcher;

/**
 * Before the process is ended: keeps the open pages and the recorded events in the cache so that
 * the next start sends them.
 */
public class ProcessKillHandler {

    public ProcessKillHandler(Context context) {
    }

    public void handle() {
        EventDispatcher.getInstance().closeBatch();
    }
}
