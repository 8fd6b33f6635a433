/*
 * Keeps one shared list of module routers; openUri parses the url and asks them, in registration
 * order, whether they own it.
 */
package com.iflytek.icola.lib_router.router.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a uri to the registered module router that owns it.
 */
public class UIRouterManager {
    private static final UIRouterManager INSTANCE = new UIRouterManager();
    private final List<IComponentRouter> mRouters = new ArrayList<>();

    public static UIRouterManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerUI(IComponentRouter router) {
        // Registering a router that is already present (by equals) does nothing, so it is never
        // asked twice.
        if (!mRouters.contains(router)) {
            mRouters.add(router);
        }
    }

    public synchronized void unregisterUI(IComponentRouter router) {
        mRouters.remove(router);
    }

    /**
     * @return whether a registered router owns the uri and opened it
     */
    public boolean openUri(Activity activity, String url, Bundle bundle) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        List<IComponentRouter> routers;
        synchronized (this) {
            // Copied under the lock and iterated outside it, so a router may register or
            // unregister during the loop without breaking the iteration.
            routers = new ArrayList<>(mRouters);
        }
        for (IComponentRouter router : routers) {
            if (router.verifyUri(uri)) {
                // The first owner decides: its result is returned even when false, and later
                // routers are not tried.
                return router.openUri(activity, uri, bundle);
            }
        }
        return false;
    }
}
