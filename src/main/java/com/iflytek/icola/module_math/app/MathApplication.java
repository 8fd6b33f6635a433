/*
 * Application class used when the module runs standalone. In onCreate it initialises the device,
 * disk-cache, network and Retrofit helpers, then registers the shared activity tracker.
 */
package com.iflytek.icola.module_math.app;

import android.app.Application;
import android.util.Log;

import com.iflytek.icola.lib_base.app.ActivityManager;
import com.iflytek.icola.lib_base.net.NetWorks;
import com.iflytek.icola.lib_base.net.RetrofitUtils;
import com.iflytek.icola.lib_utils.TDevice;
import com.iflytek.icola.lib_utils.disk_cache.DiskCacheManager;

/**
 * MathApplication, MathApplication初始化工作
 */

public class MathApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("MathApplication", "MathApplication 启动");
        TDevice.initTDevice(this);
        DiskCacheManager.init(this);
        NetWorks.init(this);
        RetrofitUtils.initRetrofit(this);
        // Every activity's lifecycle is reported to ActivityManager from here on.
        registerActivityLifecycleCallbacks(ActivityManager.getActivityManager());

    }
}
