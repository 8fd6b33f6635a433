/*
 * Routes requests through a signing gateway. When the config switch is on and the path is not
 * excluded, it copies a form body or rebuilds a GET query, then signs the path with a fresh nonce
 * and millisecond timestamp. It merges the auth headers with the original ones and points the
 * request at the configured gateway scheme and host. Other requests pass through untouched. It
 * depends on NetGateConfig having been filled by initNetGate.
 */
package com.iflytek.icola.lib_base.net.interceptors;

import com.iflytek.icola.lib_base.net.gateway.NetGateConfig;
import com.iflytek.icola.lib_base.net.gateway.SignUtil;
import com.iflytek.icola.lib_utils.MyLogUtil;
import com.iflytek.icola.lib_utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * <pre>
 *     desc   :网关请求头插入拦截器;
 * </pre>
 */

public class NetGateInterceptor implements Interceptor {

    private static final String TAG = "NetGateInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Only the encoded path is checked and signed, never the host, so the same rules apply
        // whatever server the request first named.
        String url = request.url().encodedPath();

        //是否需要接入网关
        if (!isNetGateEffect(url)) {
            return chain.proceed(request);
        }

        MyLogUtil.d(TAG, "NetGateInterceptor-->" + url);

        //构建一个新的请求
        Request.Builder builder = request.newBuilder();

        //判断请求方式
        boolean isPost = request.method().equalsIgnoreCase("POST");
        // A form POST gets a copy of its fields, still encoded, so the body content is unchanged.
        // Other POST bodies keep their body, and methods other than POST and GET keep both body
        // and URL; for all of these only the bare path is signed.
        if (isPost && request.body() instanceof FormBody) {
            FormBody.Builder newFormBody = new FormBody.Builder();

            FormBody oldFormBody = (FormBody) request.body();
            if (oldFormBody != null) {
                for (int i = 0; i < oldFormBody.size(); i++) {
                    newFormBody.addEncoded(oldFormBody.encodedName(i), oldFormBody.encodedValue(i));
                }
            }

            RequestBody formBody = newFormBody.build();
            String method = request.method();
            builder.method(method, formBody);
        } else if (request.method().equalsIgnoreCase("GET")) {
            //GET请求
            HttpUrl httpUrl = request.url();
            Map<String, String> queryParamMap = new HashMap<>();
            // A name that appears more than once keeps only its first value, so repeated
            // parameters collapse to one.
            for (String name : httpUrl.queryParameterNames()) {
                queryParamMap.put(name, httpUrl.queryParameter(name));
            }
            //在原url的基础上面加上Query参数 再进行签名
            StringBuilder params = new StringBuilder();
            // Pairs are joined in HashMap order, which need not match the original order. The same
            // string feeds both the new URL and the signature, so the two agree.
            for (Map.Entry<String, String> entry : queryParamMap.entrySet()) {
                params.append(entry.getKey());
                params.append("=");
                params.append(entry.getValue());
                params.append("&");
            }

            String bodyQuery = StringUtils.isEmpty(params.toString()) ? "" :
                params.toString().substring(0, params.toString().length() - 1);

            String url_query;

            String httpUrlStr = httpUrl.toString();
            // Cutting at the first '?' drops the old query so that it is replaced rather than
            // doubled.
            int index = httpUrlStr.indexOf('?');
            if (index > 0) {
                url_query = httpUrlStr.substring(0, index);
            }else{
                url_query=httpUrlStr;
            }
            //拼接后台api
            url_query += "?" + bodyQuery;

            builder.url(url_query);

            //拼接query参数(api方法+参数)
            if(!StringUtils.isEmpty(bodyQuery)){
                // For example, path /list with page=1 becomes /list?page=1, and that string is
                // what gets signed.
                url +="?"+bodyQuery;
            }
        }

        //签名
        NetGateConfig netGateConfig = NetGateConfig.getInstance();
        //请求头列表
        Map<String, String> headerMap = new HashMap<>();

        // A random nonce and the current time in milliseconds make each signature differ from the
        // last.
        String nonce = UUID.randomUUID().toString();
        String timestamp = String.valueOf(System.currentTimeMillis());

        headerMap.put("S-Auth-AppId", netGateConfig.getNetGateAppKey());
        headerMap.put("S-Auth-Stage", netGateConfig.getNetGateStage());
        headerMap.put("S-Auth-Timestamp", timestamp);
        headerMap.put("S-Auth-Nonce", nonce);

        String signature = SignUtil.sign(
                netGateConfig.getNetGateAppSecret(),
                url,
                "",
                nonce,
                timestamp,
                netGateConfig.getNetGateAppKey(),
                "");

        headerMap.put("S-Auth-Signature", signature);

        //把原来的头部信息拼接到新的头部
        Headers headers = request.headers();
        // Original headers are added after the auth headers, so an original header with exactly
        // the same name as an auth header replaces it.
        if (null != headers) {
            int len = headers.size();
            for (int i = 0; i < len; i++) {
                headerMap.put(headers.name(i), headers.value(i));
            }
        }

        //修改url
        HttpUrl url_new = builder.build().url().newBuilder().scheme(netGateConfig.getNetGateUrlScheme())
            .host(netGateConfig.getNetGateUrlHost())
            .port(HttpUrl.defaultPort(netGateConfig.getNetGateUrlScheme())).build();

        // This URL is built from the one set so far, so a GET keeps the query that was signed. Only
        // the scheme, host and port change, and the port is the scheme's default (443 for https).
        builder.url(url_new);

        //设置新的请求头
        request = builder.headers(Headers.of(headerMap)).build();
        return chain.proceed(request);
    }

    //是否接入网关
    private boolean isNetGateEffect(String url) {
        //是否打开开关
        if (!NetGateConfig.getInstance().isOpen()) {
            // When the switch is off, including before initNetGate has run, no request is
            // rewritten.
            return false;
        }
        return effectRule(url);
    }

    /**
     * 过滤不需要接入网关的接口
     *
     * @param url 请求path
     * @return 是否需要加入网关
     */
    private boolean effectRule(String url) {
        // Paths are compared whole and case-insensitively; these two go to their original host
        // unsigned.
        return !url.equalsIgnoreCase("/coleservice/Institute/iEAProcess")
            && !url.equalsIgnoreCase("/coleservice/Institute/feedBackError");
    }
}
