/*
 * Each event is a JSON object stamped with type, id, time, session id and, while a user is bound,
 * the user id. It joins the in-memory batch, and the whole batch is written to open.json so init
 * can reload it after a restart. flush closes that batch into a batch_ file and, on one worker
 * thread, sends the closed files oldest first through CacheSendTask. Sessions renew on init and
 * after a long pause; init must run before any recording, since every path needs its context.
 */
package com.iflytek.idata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.iflytek.collector.common.CacheFiles;
import com.iflytek.collector.common.entry.AppInfo;
import com.iflytek.collector.common.send.CacheSendTask;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records the collector's events into the open batch (kept in a cache file), closes batches and
 * sends them on a worker thread, and keeps sessions and the custom config.
 */
public class EventDispatcher {
    private static final String TAG = "Collector";
    private static final String CACHE_TAG = "events";
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    /**
     * One thread, so sends and config fetches run one at a time in the order they were asked for.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * Maps a page name to its start time in milliseconds; starting a page twice keeps only the
     * later start.
     */
    private final Map<String, Long> mPageStarts = new HashMap<>();
    /**
     * Custom events that have begun but are not yet recorded, keyed by id; beginning the same id
     * twice drops the first.
     */
    private final Map<String, JSONObject> mOpenEvents = new HashMap<>();
    private Context mContext;
    private JSONArray mBatch = new JSONArray();
    /**
     * elapsedRealtime of the last pause; it stays 0 until one happens, so the first resume never
     * starts a new session.
     */
    private long mPausedAt;
    private Thread.UncaughtExceptionHandler mUncaughtHandler;
    /** Sends what was recorded every sendInterval while the app runs. */
    private final Runnable mIntervalSend = new Runnable() {
        @Override
        public void run() {
            // When collection is disabled the send is skipped but the loop keeps rescheduling, so
            // enabling it again resumes sending at the next tick.
            if (CollectorConfig.enabled) {
                flush();
            }
            // sendInterval is read on every tick, so a change from 60000 to 30000 takes effect
            // after the wait already under way.
            mMain.postDelayed(this, CollectorConfig.sendInterval);
        }
    };

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        mContext = context.getApplicationContext();
        // Every init starts a new session, even when the app is already running.
        CollectorConfig.currentSessionId = UUID.randomUUID().toString();
        mBatch = new JSONArray();
        String open = CacheFiles.readFile(openBatchFile());
        if (open != null) {
            try {
                // If the text fails to parse, the batch starts empty and those cached events are
                // not loaded into it.
                mBatch = new JSONObject(open).getJSONArray("events");
            } catch (JSONException e) {
                Logger.e(TAG, "the cached batch is unreadable: " + e);
            }
        }
        // Removing first keeps a single loop when init runs more than once.
        mMain.removeCallbacks(mIntervalSend);
        mMain.postDelayed(mIntervalSend, CollectorConfig.sendInterval);
        captureUncaughtExceptions();
    }

    /**
     * With captureUncaughtException on, an uncaught exception is recorded as an error event (kept
     * in the open batch's cache file for the next upload), then goes on to the handler that was
     * there before.
     */
    private void captureUncaughtExceptions() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check each init would wrap the collector's own handler again, and one crash
        // would be recorded once per wrapper.
        if (previous != null && previous == mUncaughtHandler) {
            return;
        }
        mUncaughtHandler = (thread, e) -> {
            if (CollectorConfig.captureUncaughtException) {
                // Recorded on the crashing thread and written to the open batch file before the
                // exception is handed on.
                onError(e.getClass().getName(), Log.getStackTraceString(e));
            }
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(mUncaughtHandler);
    }

    private File dir(String name) {
        File dir = new File(new File(mContext.getFilesDir(), "collector"), name);
        dir.mkdirs();
        return dir;
    }

    private File openBatchFile() {
        return new File(dir("batches"), "open.json");
    }

    public synchronized void onPageStart(String pageName) {
        mPageStarts.put(pageName, System.currentTimeMillis());
    }

    public synchronized void onPageEnd(String pageName) {
        Long start = mPageStarts.remove(pageName);
        // An end without a matching start is logged and dropped, and nothing is recorded.
        if (start == null) {
            Logger.w(TAG, "page " + pageName + " ended without a start");
            return;
        }
        JSONObject page = event("page", pageName);
        put(page, "begin", start);
        put(page, "duration", System.currentTimeMillis() - start);
        record(page);
    }

    public synchronized void onError(String errorName, String errorMessage) {
        JSONObject error = event("error", errorName);
        put(error, "message", errorMessage);
        record(error);
    }

    public synchronized void onEvent(String eventId, long duration, Map<String, String> attributes, String pageName,
                                     String calculateType, String invokeMethodTag, String type) {
        record(customEvent(type, eventId, attributes, pageName, calculateType, invokeMethodTag, duration));
    }

    public synchronized void onEventBegin(String eventId, Map<String, String> attributes, String pageName,
                                          String calculateType, String invokeMethodTag) {
        JSONObject open = customEvent("custom", eventId, attributes, pageName, calculateType, invokeMethodTag, 0);
        mOpenEvents.put(eventId, open);
    }

    public synchronized void onEventEnd(String eventId) {
        JSONObject open = mOpenEvents.remove(eventId);
        if (open == null) {
            Logger.w(TAG, "event " + eventId + " ended without a begin");
            return;
        }
        // Duration is now minus the begin ts: an event begun at 1000 and ended at 4500 records
        // 3500.
        put(open, "duration", System.currentTimeMillis() - open.optLong("ts"));
        record(open);
    }

    public synchronized void freeLog(JSONObject log, boolean needFlush) {
        // org.json drops a key put with null, so freelog events carry no id; customEvent leaves
        // out a null page or tag the same way.
        JSONObject free = event("freelog", null);
        put(free, "log", log);
        record(free);
        if (needFlush) {
            flush();
        }
    }

    public void onActivityResumed(Activity activity) {
        synchronized (this) {
            // Example: with sessionContinueMillis 30000, a pause of 45000 starts a new session id,
            // while a pause of 10000 keeps the old one.
            if (mPausedAt > 0 && SystemClock.elapsedRealtime() - mPausedAt > CollectorConfig.sessionContinueMillis) {
                CollectorConfig.currentSessionId = UUID.randomUUID().toString();
            }
        }
        // Activities of the same class share one page key.
        onPageStart(activity.getClass().getSimpleName());
    }

    public void onActivityPaused(Activity activity) {
        synchronized (this) {
            mPausedAt = SystemClock.elapsedRealtime();
        }
        onPageEnd(activity.getClass().getSimpleName());
    }

    /** The app went to the background: send what was recorded. */
    public void onAllActivitiesStopped(Context context) {
        flush();
    }

    /**
     * Closes the open batch and sends every closed batch, on the worker thread; with none, what an
     * earlier failed upload kept in the send cache.
     */
    public void flush() {
        // Closing on the calling thread means events recorded after this point go to a new batch,
        // left for the next flush.
        closeBatch();
        final AppInfo appInfo = appInfo();
        final Map<String, String> params = new LinkedHashMap<>();
        // The current session id goes with every closed batch, including ones closed under older
        // sessions; each batch file also holds its own sid.
        params.put("sid", CollectorConfig.currentSessionId);
        if (CollectorConfig.isUserBound) {
            params.put("uid", CollectorConfig.boundUid);
        }
        // Copied into the collector-common config's static fields on every flush, so a changed
        // logDestination or headerParams applies from the next flush.
        com.iflytek.collector.common.config.CollectorConfig.uploadUrl = CollectorConfig.logDestination;
        com.iflytek.collector.common.config.CollectorConfig.headers = CollectorConfig.headerParams;
        mWorker.execute(() -> {
            File[] closed = dir("batches").listFiles((d, name) -> name.startsWith("batch_"));
            if (closed == null || closed.length == 0) {
                new CacheSendTask(mContext, appInfo, params, null, CACHE_TAG).run();
            } else {
                // Names start with batch_ and the close time in milliseconds, so name order is
                // close order while those numbers have equal length; a tie in the same millisecond
                // falls to the random part.
                java.util.Arrays.sort(closed);
                for (File batch : closed) {
                    new CacheSendTask(mContext, appInfo, params, batch, CACHE_TAG).run();
                }
            }
        });
    }

    /** Turns the open batch into a closed batch file, to be sent by the next flush. */
    public synchronized void closeBatch() {
        // With nothing new, no file is written, and the flush sends only older batches or the send
        // cache.
        if (mBatch.length() == 0) {
            return;
        }
        JSONObject batch = new JSONObject();
        put(batch, "sid", CollectorConfig.currentSessionId);
        put(batch, "events", mBatch);
        File closed = new File(dir("batches"), "batch_" + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".json");
        try {
            CacheFiles.writeFile(closed.getPath(), batch.toString(), false);
            // The closed file is written before open.json is deleted, so the events sit on disk at
            // every point.
            openBatchFile().delete();
            // Reached only after a successful write; on IOException the batch stays in memory and
            // in open.json and is closed again on the next call.
            mBatch = new JSONArray();
        } catch (IOException e) {
            Logger.e(TAG, "closing the batch failed: " + e);
        }
    }

    /**
     * Fetches the custom config from the config destination and keeps it in the preferences, in
     * place of the last one.
     */
    public void updateCustomConfig(final OnlineConfigListener listener) {
        final String destination = CollectorConfig.configDestination;
        mWorker.execute(() -> {
            Map<String, String> config = new LinkedHashMap<>();
            String failure = null;
            HttpURLConnection conn = null;
            try {
                if (destination == null || destination.isEmpty()) {
                    throw new IOException("no config destination");
                }
                String appKey = CollectorConfig.appKey == null ? "" : CollectorConfig.appKey;
                // A destination ending in cfg becomes cfg?appkey=k, and one ending in cfg?v=2
                // becomes cfg?v=2&appkey=k.
                conn = (HttpURLConnection) new URL(destination + (destination.contains("?") ? "&" : "?")
                        + "appkey=" + java.net.URLEncoder.encode(appKey, "UTF-8")).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                JSONObject answer = new JSONObject(CacheFiles.readStream(conn.getInputStream()));
                // Any code other than 1 is a refusal, including a missing code, which optInt reads
                // as 0.
                if (answer.optInt("code") != 1) {
                    throw new IOException("config refused: " + answer.optString("msg"));
                }
                // A missing data object or a value getString cannot read throws JSONException
                // before apply, so the stored config stays as it was.
                JSONObject data = answer.getJSONObject("data");
                // The stored config is the server's last answer: keys it dropped go.
                SharedPreferences.Editor editor = PreferencesHelper.getPreferences(mContext).edit().clear();
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    config.put(key, data.getString(key));
                    editor.putString(key, data.getString(key));
                }
                editor.apply();
            } catch (IOException | JSONException e) {
                // String.valueOf turns a null message into the text null, so the failure is still
                // reported.
                failure = String.valueOf(e.getMessage());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            final String reason = failure;
            if (listener != null) {
                mMain.post(() -> {
                    if (reason == null) {
                        listener.onConfigUpdated(config);
                    } else {
                        listener.onConfigFailed(reason);
                    }
                });
            }
        });
    }

    private AppInfo appInfo() {
        AppInfo info = new AppInfo();
        info.packageName = mContext.getPackageName();
        info.appKey = CollectorConfig.appKey;
        info.channel = CollectorConfig.channel;
        info.productionMode = CollectorConfig.productionMode;
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(info.packageName, 0);
            info.version = CollectorConfig.customVersion != null ? CollectorConfig.customVersion : packageInfo.versionName;
            info.versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            info.version = CollectorConfig.customVersion;
        }
        return info;
    }

    private JSONObject customEvent(String type, String id, Map<String, String> attributes, String page,
                                   String calculateType, String invokeMethodTag, long duration) {
        JSONObject event = event(type, id);
        put(event, "duration", duration);
        put(event, "page", page);
        put(event, "calculateType", calculateType);
        put(event, "invokeMethodTag", invokeMethodTag);
        if (attributes != null) {
            put(event, "attributes", new JSONObject(attributes));
        }
        return event;
    }

    private JSONObject event(String type, String id) {
        JSONObject event = new JSONObject();
        put(event, "type", type);
        put(event, "id", id);
        put(event, "ts", System.currentTimeMillis());
        put(event, "sid", CollectorConfig.currentSessionId);
        if (CollectorConfig.isUserBound) {
            put(event, "uid", CollectorConfig.boundUid);
        }
        return event;
    }

    /** Adds the event to the open batch and keeps the batch in its cache file. */
    private void record(JSONObject event) {
        mBatch.put(event);
        JSONObject open = new JSONObject();
        put(open, "events", mBatch);
        try {
            // The whole batch is serialized and written on each event, so each write grows with
            // the batch; on failure the event stays in memory and reaches disk at the next
            // successful write.
            CacheFiles.writeFile(openBatchFile().getPath(), open.toString(), false);
        } catch (IOException e) {
            Logger.e(TAG, "caching the event failed: " + e);
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
