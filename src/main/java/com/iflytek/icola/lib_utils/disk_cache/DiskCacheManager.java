/*
 * Serialises objects with Gson into UTF-8 JSON files and reads them back, with cacheFile naming
 * each file from the class name and an MD5 of the key. init must run first to set the folder,
 * because every read, write and delete goes through cacheFile, which throws until then. Reads and
 * writes log their failures through MyLogUtil and close their streams with FileUtil.close.
 */
package com.iflytek.icola.lib_utils.disk_cache;

import android.content.Context;

import com.google.gson.Gson;
import com.iflytek.icola.lib_utils.FileUtil;
import com.iflytek.icola.lib_utils.MD5;
import com.iflytek.icola.lib_utils.MyLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Keeps objects as JSON files under the app's cache folder, one file per class and key.
 */
public class DiskCacheManager {
    private static final DiskCacheManager INSTANCE = new DiskCacheManager();
    private final Gson mGson = new Gson();
    /**
     * Static and separate from the instance, so init can run before or after getInstance.
     */
    private static File sCacheDir;

    public static void init(Context context) {
        sCacheDir = new File(context.getApplicationContext().getCacheDir(), "disk_cache");
    }

    public static DiskCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null when the file is missing or cannot be parsed into cls.
     */
    public <T> T getCacheData(Class<T> cls, String key) {
        File file = cacheFile(cls, key);
        if (!file.exists()) {
            return null;
        }
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            return mGson.fromJson(reader, cls);
        } catch (Exception e) {
            MyLogUtil.e("DiskCacheManager", "read " + file, e);
            return null;
        } finally {
            FileUtil.close(reader);
        }
    }

    public boolean saveCacheData(Object data, String key) {
        // The file is named from the runtime class of data, so an object saved as a subclass is
        // not found when read back with its parent class.
        File file = cacheFile(data.getClass(), key);
        // Makes the cache folder; its result is not checked, so a failure shows up when the stream
        // opens.
        FileUtil.createFile(file);
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            mGson.toJson(data, writer);
            return true;
        } catch (Exception e) {
            MyLogUtil.e("DiskCacheManager", "write " + file, e);
            return false;
        } finally {
            FileUtil.close(writer);
        }
    }

    public boolean clearDiskCache(Class<?> cls, String key) {
        // False when nothing was cached for that class and key.
        return cacheFile(cls, key).delete();
    }

    private File cacheFile(Class<?> cls, String key) {
        if (sCacheDir == null) {
            throw new IllegalStateException("DiskCacheManager.init(Context) was not called");
        }
        // A null key becomes "null", so a null key and the text "null" share one file; hashing
        // keeps slashes and other characters of the key out of the file name.
        return new File(sCacheDir, cls.getName() + "_" + MD5.getMD5Code(String.valueOf(key)) + ".json");
    }
}
