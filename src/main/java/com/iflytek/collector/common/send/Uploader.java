/*
 * Posts one message per call to CollectorConfig.uploadUrl, with the device facts added first, and
 * counts it as taken only when the server answers 200 with a JSON body whose code is 1. Only then
 * is the send cache file deleted. On a refusal, a missing destination, or an I/O or JSON failure,
 * the file stays for a later try and false is returned.
 */
package com.iflytek.collector.common.send;

import android.content.Context;

import com.iflytek.collector.common.CacheFiles;
import com.iflytek.collector.common.config.CollectorConfig;
import com.iflytek.collector.common.entry.AppInfo;
import com.iflytek.collector.common.util.CollectorLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts a message as JSON to the log destination; the send cache is removed once the server took
 * it, and kept for a later send otherwise.
 */
public class Uploader {
    private final String mCacheName;

    public Uploader(Context context, String cacheName, AppInfo appInfo) {
        mCacheName = cacheName;
    }

    /** @return whether the server took the message */
    public boolean upload(JSONObject message, JSONObject deviceInfo, String sendCacheFile) {
        String destination = CollectorConfig.uploadUrl;
        // Without a destination no connection is opened and the send cache is left untouched.
        if (destination == null || destination.isEmpty()) {
            CollectorLog.error("Collector", "no log destination, " + mCacheName + " stays cached");
            return false;
        }
        HttpURLConnection conn = null;
        try {
            // The device facts go into the caller's own message object, under the key device.
            if (deviceInfo != null) {
                message.put("device", deviceInfo);
            }
            conn = (HttpURLConnection) new URL(destination).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            // Custom headers are set after Content-Type, so a header of that name replaces it.
            if (CollectorConfig.headers != null) {
                for (Map.Entry<String, String> header : CollectorConfig.headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(message.toString().getBytes("UTF-8"));
            }
            // The && stops before the body is read on any other status. A 200 whose body lacks
            // code gives optInt's 0 and counts as refused.
            boolean taken = conn.getResponseCode() == HttpURLConnection.HTTP_OK
                    && new JSONObject(CacheFiles.readStream(conn.getInputStream())).optInt("code") == 1;
            if (taken) {
                new File(sendCacheFile).delete();
            }
            CollectorLog.debug("Collector", mCacheName + (taken ? " sent" : " refused, stays cached"));
            return taken;
        } catch (java.io.IOException | JSONException e) {
            CollectorLog.error("Collector", mCacheName + " not sent, stays cached: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
