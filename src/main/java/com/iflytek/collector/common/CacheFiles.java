package com.iflytek.collector.common;

import android.content.Context;

import com.iflytek.collector.common.entry.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * The collector's cache files: batches waiting to be merged, and per kind a send cache of
 * comma-led JSON objects waiting to be sent.
 */
public class CacheFiles {
    /** A send cache past this size starts over. */
    static final long MAX_SEND_CACHE = 512 * 1024L;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String readFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /** Reads a stream to its end as UTF-8 text, and closes it. */
    public static String readStream(InputStream in) throws IOException {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static String getSendCachePath(Context context, String packageName, String cacheName) {
        File dir = new File(context.getFilesDir(), "collector");
        dir.mkdirs();
        return new File(dir, packageName + "_" + cacheName + ".send").getPath();
    }

    public static boolean isOverflow(String path) {
        return new File(path).length() > MAX_SEND_CACHE;
    }

    public static void writeFile(String path, String content, boolean append) throws IOException {
        try (OutputStream out = new FileOutputStream(path, append)) {
            out.write(content.getBytes(UTF8));
        }
    }

    /** The send cache's objects as one array. */
    public static JSONArray readJsonArray(String path) throws JSONException {
        String content = readFile(new File(path));
        if (content == null || content.trim().isEmpty()) {
            return new JSONArray();
        }
        return new JSONArray("[" + content.trim().replaceFirst("^,", "") + "]");
    }

    public static String resetFile(String path, String content) throws IOException {
        writeFile(path, content, false);
        return path;
    }

    /** Puts the extra parameters into the app's facts. */
    public static void applyParams(AppInfo appInfo, Map<String, String> params) {
        if (params != null) {
            appInfo.extras.putAll(params);
        }
    }
}
