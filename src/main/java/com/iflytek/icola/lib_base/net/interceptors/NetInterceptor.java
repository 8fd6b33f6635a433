/*
 * Fails a request early when the device reports no usable network, instead of passing it on down
 * the OkHttp chain.
 */
package com.iflytek.icola.lib_base.net.interceptors;

import android.content.Context;

import com.iflytek.icola.lib_base.net.NetUtils;
import com.iflytek.icola.lib_base.net.exception.ERROR;
import com.iflytek.icola.lib_base.net.exception.ServerException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * <pre>
 *     desc   : 网络处理
 * </pre>
 */
public class NetInterceptor implements Interceptor {

    private Context mContext;

    public NetInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // No request is sent, and the caller gets a ServerException with code 1002
        // (NETWORD_ERROR).
        if (!NetUtils.isNetworkAvailable(mContext)) {
            throw new ServerException(ERROR.NETWORD_ERROR, "网络不可用");
        }
        return chain.proceed(chain.request());
    }
}
