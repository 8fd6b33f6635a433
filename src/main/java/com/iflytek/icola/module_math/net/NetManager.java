/*
 * Lazily creates one MathService from the shared Retrofit instance on first use and returns that
 * same object on every later call.
 */
package com.iflytek.icola.module_math.net;

import com.iflytek.icola.lib_base.net.RetrofitUtils;

public class NetManager {
    private static MathService mService;

    public static MathService getService() {
        if (mService == null) {
            mService = RetrofitUtils.getRetrofit().create(MathService.class);
        }
        return mService;
    }


}
