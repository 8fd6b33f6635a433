/*
 * Signs a gateway request by joining path and query, body, nonce, timestamp, app key and stage
 * with newlines. It takes HMAC-SHA256 under the UTF-8 secret and returns Base64 without line
 * breaks.
 */
package com.iflytek.icola.lib_base.net.gateway;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The gateway's request signature: HMAC-SHA256 of the signed parts, one per line, in Base64.
 */
public class SignUtil {

    public static String sign(String secret, String pathAndQuery, String body, String nonce,
                              String timestamp, String appKey, String stage) {
        String text = pathAndQuery + "\n" + body + "\n" + nonce + "\n" + timestamp + "\n" + appKey + "\n" + stage;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
