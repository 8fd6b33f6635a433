/*
 * Builds the app's single Retrofit when initRetrofit runs: the gateway config is set up first,
 * then an OkHttp client with both interceptors, then Retrofit on BaseUtil's server URL with Gson
 * and RxJava 2 support. getRetrofit throws until initRetrofit has been called. A second call
 * replaces the instance, while objects made from the old one keep it.
 */
package com.iflytek.icola.lib_base.net;

import android.content.Context;

import com.iflytek.icola.lib_base.net.gateway.NetGateConfig;
import com.iflytek.icola.lib_base.net.interceptors.NetGateInterceptor;
import com.iflytek.icola.lib_base.net.interceptors.NetInterceptor;
import com.iflytek.icola.lib_base.util.BaseUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app, on the server URL that BaseUtil picks.
 */
public class RetrofitUtils {
    private static Retrofit sRetrofit;

    public static void initRetrofit(Context context) {
        Context app = context.getApplicationContext();
        NetGateConfig.getInstance().initNetGate(app);
        // Interceptors run in the order added, so NetGateInterceptor sees the request after
        // NetInterceptor has handled it.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new NetInterceptor(app))
                .addInterceptor(new NetGateInterceptor())
                .build();
        sRetrofit = new Retrofit.Builder()
                .baseUrl(BaseUtil.getServerUrl(app))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static Retrofit getRetrofit() {
        if (sRetrofit == null) {
            throw new IllegalStateException("RetrofitUtils.initRetrofit(Context) was not called");
        }
        return sRetrofit;
    }
}
