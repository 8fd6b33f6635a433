/*
 * Starts a new worker thread on each download() call; it fetches the URL over HttpURLConnection
 * and streams the body into a file at the given path. Every listener call is posted to the main
 * looper: start, then progress changes, then one of success, failure or stopped. The stop flag is
 * a single field shared by all downloads.
 */
package com.iflytek.icola.lib_utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL at a time to a file on a worker thread; the listener hears of it on the main
 * thread.
 */
public class DownloadUtil {
    private static final DownloadUtil INSTANCE = new DownloadUtil();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile so a worker sees a stop set from another thread; since every download shares it,
     * stopDownLoad() reaches each one still running.
     */
    private volatile boolean mStopped;

    public static DownloadUtil getInstance() {
        return INSTANCE;
    }

    public void download(final String url, final String path, final OnDownloadListener listener) {
        mStopped = false;
        // Posted before the thread starts, and the main queue runs posts in order, so
        // onDownloadStart comes before any other callback of this download.
        post(listener::onDownloadStart);
        new Thread(() -> {
            HttpURLConnection conn = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Any status other than 200 becomes an IOException, which the catch reports
                // through onDownloadFailed.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
                }
                // -1 when the server sends no length; progress then stays 0.
                long total = conn.getContentLength();
                File file = new File(path);
                FileUtil.createFile(file);
                in = conn.getInputStream();
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                long done = 0;
                int lastProgress = -1;
                while ((n = in.read(buffer)) > 0) {
                    // Checked after a chunk is read but before it is written, so the reported
                    // length counts only bytes already in the file; the early return still runs
                    // the finally block.
                    if (mStopped) {
                        final long length = done;
                        post(() -> listener.onDownloadStopped((int) length));
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // Posted only when the percentage changes; for example, a total of 200000 with
                    // 8192 done gives 4.
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        post(() -> listener.onDownloading(progress));
                    }
                }
                out.flush();
                post(() -> listener.onDownloadSuccess(path));
            } catch (final Exception e) {
                post(() -> listener.onDownloadFailed(e));
            } finally {
                FileUtil.close(out);
                FileUtil.close(in);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }, "DownloadUtil").start();
    }

    public void stopDownLoad() {
        mStopped = true;
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    public interface OnDownloadListener {
        void onDownloadStart();

        void onDownloading(int progress);

        void onDownloadSuccess(String path);

        void onDownloadFailed(Throwable e);

        void onDownloadStopped(int length);
    }
}
