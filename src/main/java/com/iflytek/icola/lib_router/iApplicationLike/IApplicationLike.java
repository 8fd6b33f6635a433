package com.iflytek.icola.lib_router.iApplicationLike;

/**
 * A module's entry point, started and stopped by the app.
 */
public interface IApplicationLike {
    void onCreate();

    void onStop();
}
