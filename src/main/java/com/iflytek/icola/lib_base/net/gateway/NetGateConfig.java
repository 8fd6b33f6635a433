/*
 * Holds one shared set of gateway settings, created lazily and left empty with isOpen false until
 * initNetGate copies the values from app resources. The gateway interceptor reads this instance on
 * every request, so initNetGate must run first; until it does, the switch reads false and requests
 * go out unchanged.
 */
package com.iflytek.icola.lib_base.net.gateway;

import android.content.Context;
import android.net.Uri;

import com.iflytek.icola.lib_base.R;

/**
 * <pre>
 *     desc   :网关配置;
 * </pre>
 */

public class NetGateConfig {

    /**
     * Volatile so that the double-checked creation in getInstance hands a fully built object to
     * other threads.
     */
    private static volatile NetGateConfig sInstance;
    private boolean mIsOpen;
    private String mNetGateAppKey;
    private String mNetGateAppSecret;
    private String mNetGateUrlScheme;
    private String mNetGateUrlHost;
    private String mNetGateStage;

    private NetGateConfig() {

    }

    public static NetGateConfig getInstance() {
        if (sInstance == null) {
            synchronized (NetGateConfig.class) {
                if (sInstance == null) {
                    sInstance = new NetGateConfig();
                }
            }
        }
        return sInstance;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public String getNetGateAppKey() {
        return mNetGateAppKey;
    }

    public String getNetGateAppSecret() {
        return mNetGateAppSecret;
    }

    public String getNetGateUrlScheme() {
        return mNetGateUrlScheme;
    }

    public String getNetGateUrlHost() {
        return mNetGateUrlHost;
    }

    public String getNetGateStage() {
        return mNetGateStage;
    }

    public void initNetGate(Context context) {
        mIsOpen = context.getResources().getBoolean(R.bool.net_gate_config_isopen);
        mNetGateAppKey = context.getString(R.string.net_gate_config_appkey);
        mNetGateAppSecret = context.getString(R.string.net_gate_config_appsecret);
        mNetGateStage = context.getString(R.string.net_gate_config_stage);

        // Only the scheme and host are kept from the configured URL; any port or path in it is
        // dropped, and the interceptor uses the scheme's default port instead.
        Uri uri = Uri.parse(context.getString(R.string.net_gate_config_url));
        mNetGateUrlScheme = uri.getScheme();
        mNetGateUrlHost = uri.getHost();
    }

}
