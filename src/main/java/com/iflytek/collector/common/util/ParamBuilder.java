/*
 * Builds the JSON parts of an upload message: an app object from AppInfo, its extras and per-call
 * params, a device object from Build and the display metrics, and the message that joins the app
 * object with the log array. Each builder logs a JSONException and returns the object as filled so
 * far, so callers always get a non-null object.
 */
package com.iflytek.collector.common.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.iflytek.collector.common.entry.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

/**
 * Builds the parts of a message: the app's facts, the device's facts, and the message itself.
 */
public class ParamBuilder {

    public static JSONObject buildAppParams(Context context, AppInfo appInfo, Map<String, String> params) {
        JSONObject app = new JSONObject();
        try {
            app.put("package", appInfo.packageName);
            app.put("appkey", appInfo.appKey);
            app.put("channel", appInfo.channel);
            app.put("version", appInfo.version);
            app.put("versionCode", appInfo.versionCode);
            app.put("production", appInfo.productionMode);
            // Extras are put after the fixed fields and params after extras, so the later key
            // wins: an extra named channel replaces appInfo.channel, and a param of that name
            // replaces both.
            for (Map.Entry<String, String> extra : appInfo.extras.entrySet()) {
                app.put(extra.getKey(), extra.getValue());
            }
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    app.put(param.getKey(), param.getValue());
                }
            }
        } catch (JSONException e) {
            CollectorLog.error("Collector", "app params: " + e);
        }
        return app;
    }

    public static JSONObject buildDeviceParams(Context context) {
        JSONObject device = new JSONObject();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        try {
            device.put("os", "android");
            device.put("osVersion", Build.VERSION.RELEASE);
            device.put("sdk", Build.VERSION.SDK_INT);
            device.put("model", Build.MODEL);
            device.put("brand", Build.BRAND);
            // Width then height in pixels, e.g. 1080x1920.
            device.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
            // The default locale's toString form, e.g. zh_CN.
            device.put("language", Locale.getDefault().toString());
        } catch (JSONException e) {
            CollectorLog.error("Collector", "device params: " + e);
        }
        return device;
    }

    public static JSONObject buildMessage(JSONArray logs, JSONObject appParams) {
        JSONObject message = new JSONObject();
        try {
            // The app object and the log array sit side by side, under app and logs.
            message.put("app", appParams);
            message.put("logs", logs);
        } catch (JSONException e) {
            CollectorLog.error("Collector", "message: " + e);
        }
        return message;
    }
}
