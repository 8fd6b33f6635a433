/*
 * Runs the app's self-update flow as a started Android service. Commands sent through start()
 * reach onStartCommand, which asks GetUpdateInfoPresenter for the latest release and gets the
 * answer back through the IGetUpdateInfoView callbacks. When the server reports a higher version
 * code, any installer already at the configured path is hashed through CalculateFileMD5Presenter,
 * and onCalculateFileMD5Returned then decides whether to report the version, trigger a forced
 * install or download. Downloads run on a background thread that streams the APK to disk, reports
 * progress, verifies the MD5 and posts an EventBus event. State is shared through static download
 * parameters and listeners set before start, and through flags read by both the main and the
 * download threads.
 */
package com.iflytek.icola.update.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iflytek.icola.lib_base.net.NetUtils;
import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.ui.service.BaseMvpService;
import com.iflytek.icola.lib_utils.FileUtil;
import com.iflytek.icola.lib_utils.MyLogUtil;
import com.iflytek.icola.lib_utils.TDevice;
import com.iflytek.icola.update.event.UpgradeApkDownloadSuccessEvent;
import com.iflytek.icola.update.iview.ICalculateFileMD5View;
import com.iflytek.icola.update.iview.IGetUpdateInfoView;
import com.iflytek.icola.update.presenter.CalculateFileMD5Presenter;
import com.iflytek.icola.update.presenter.GetUpdateInfoPresenter;
import com.iflytek.icola.update.vo.response.GetUpdateInfoResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

/**
 * 自动更新服务
 */

public class UpdateService extends BaseMvpService implements IGetUpdateInfoView, ICalculateFileMD5View {
    private final static String TAG = UpdateService.class.getName();
    //检查更新
    public final static int CMD_CHECK_UPDATE = 1;
    //开始下载
    public final static int CMD_START_DOWNLOAD = 2;
    //停止下载
    public final static int CMD_STOP_DOWNLOAD = 3;
    //安装应用
    public final static int CMD_INSTALL = 4;
    //用户手动检查更新
    public final static int CMD_MANUAL_UPDATE = 5;

    /**
     * Intent extra key for the command; onStartCommand falls back to CMD_CHECK_UPDATE when the
     * extra is missing.
     */
    private final static String EXTRA_CMD = "cmd";
    //下载的apk包的路径
    private static String downloadDir;
    //下载的apk的文件名称
    private static String downloadFileName;
    //下载apk包的应用名称
    private static String appname;

    //用户主动点击下载，此时一定会下载apk包
    private boolean isManualDownload = false;
    /**
     * Set by the download thread for its whole run and cleared in its finally block; callers read
     * it before starting another download. It is volatile because it is written on the worker
     * thread and read on the main thread.
     */
    private volatile boolean isDownloading = false;

    //用户主动的点击了检查更新按钮
    private boolean isManualCheckUpdate = false;

    /**
     * Polled once per 4 KB chunk by the download loop, whose return still runs the finally
     * cleanup. Each new download resets it to false, so an earlier stop does not cancel the next
     * download.
     */
    private volatile boolean isCancelDownloading = false;

    /**
     * Latest release info, assigned only when a check response is OK; the MD5 decision and the
     * download thread both read it, so they rely on an earlier successful check.
     */
    private GetUpdateInfoResponse.DataBean mUpdateInfo;
    private GetUpdateInfoPresenter mGetUpdateInfoPresenter;
    /**
     * Created lazily, the first time an existing installer needs hashing.
     */
    private CalculateFileMD5Presenter mCalculateFileMD5Presenter;

    /**
     * Static, so these listeners outlive any one service instance and hold whatever was set last;
     * every use checks for null, so setting null turns a callback off.
     */
    private static OnCheckUpdateListener sOnCheckUpdateListener;
    private static OnForceInstallListener sOnForceInstallListener;
    private static OnDownloadListener sOnDownloadListener;


    /**
     * Must be called before any command: the directory and file name locate the installer for
     * hashing, download and install, and appname is sent with every update query.
     */
    public static void initDownloadParams(@NonNull String downloadDir, @NonNull String downloadFileName, @NonNull String appname) {
        UpdateService.downloadDir = downloadDir;
        UpdateService.downloadFileName = downloadFileName;
        UpdateService.appname = appname;
    }

    public static void setOnCheckUpdateListener(OnCheckUpdateListener listener) {
        sOnCheckUpdateListener = listener;
    }

    public static void setOnForceInstallListener(OnForceInstallListener listener) {
        sOnForceInstallListener = listener;
    }

    public static void setOnDownloadListener(OnDownloadListener listener) {
        sOnDownloadListener = listener;
    }

    /**
     * Android keeps one instance per service class, so repeated calls deliver further commands to
     * the running instance's onStartCommand rather than creating new services.
     */
    public static void start(Context context, @ServiceCmd int cmd) {
        if (context == null) {
            throw new RuntimeException("UpdateService start context cannot be null!");
        }
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra(EXTRA_CMD, cmd);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is driven only by started commands.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before the first onStartCommand, so the presenter exists for every
        // command.
        mGetUpdateInfoPresenter = new GetUpdateInfoPresenter(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            int cmd = intent.getIntExtra(EXTRA_CMD, CMD_CHECK_UPDATE);
            switch (cmd) {
                case CMD_CHECK_UPDATE:
                    mGetUpdateInfoPresenter.getGetUpdateInfo(appname);
                    break;
                case CMD_START_DOWNLOAD:
                    // Set before any query, so a fetch triggered here ends in
                    // onCalculateFileMD5Returned with the manual flag on: the force-install branch
                    // is skipped and, if no usable file exists, the download starts. Example: no
                    // info yet, server reports a newer code, no file on disk, MD5 step gets null,
                    // download begins.
                    isManualDownload = true;
                    if (!isDownloading) {
                        if (mUpdateInfo != null) {
                            downloadApk();
                        } else {
                            mGetUpdateInfoPresenter.getGetUpdateInfo(appname);
                        }
                    }
                    break;
                case CMD_STOP_DOWNLOAD:
                    // Only isCancelDownloading is seen by a running download, which stops at its
                    // next chunk; the other flags just reset the pending intent.
                    isManualCheckUpdate = false;
                    isManualDownload = false;
                    isDownloading = false;
                    isCancelDownloading = true;
                    break;
                case CMD_INSTALL:
                    // Installs whatever file sits at the configured path; no MD5 check happens on
                    // this path.
                    TDevice.installAPK(getApplicationContext(), new File(downloadDir, downloadFileName));
                    break;
                case CMD_MANUAL_UPDATE:
                    isManualCheckUpdate = true;
                    mGetUpdateInfoPresenter.getGetUpdateInfo(appname);
                    break;
                default:
                    break;
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service
        // unless new intents are pending.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onGetUpdateInfoStart() {
    }

    @Override
    public void onGetUpdateInfoReturned(GetUpdateInfoResponse getUpdateInfoResponse) {
        // A non-OK response with code -102 is reported as no new version with a null error; any
        // other failing code ends silently.
        if (!getUpdateInfoResponse.isOK()) {
            if (getUpdateInfoResponse.code == -102 && sOnCheckUpdateListener != null) {
                sOnCheckUpdateListener.onNoNewVersionFounded(null);//null代表接口返回结果没有找到可被升级的信息
            }
            return;
        }
        mUpdateInfo = getUpdateInfoResponse.getData();
        // Example: server code 120 with installed code 120 reports no new version; server code 121
        // continues to the file check.
        if (mUpdateInfo.getCode() <= TDevice.getVersionCode()) {//新版本号小于或等于当前apk版本号
            if (sOnCheckUpdateListener != null) {
                sOnCheckUpdateListener.onNoNewVersionFounded(null);
            }
            return;
        }
        // An existing file is hashed first and the result comes back through the MD5 callbacks;
        // otherwise the decision runs at once with null, and there the existence check comes
        // before md5 is read.
        File file = new File(downloadDir, downloadFileName);
        if (file.exists()) {
            if (mCalculateFileMD5Presenter == null) {
                mCalculateFileMD5Presenter = new CalculateFileMD5Presenter(this);
            }
            mCalculateFileMD5Presenter.calculateFileMD5(file);
        } else {
            onCalculateFileMD5Returned(null);
        }
    }

    @Override
    public void onGetUpdateInfoError(ApiException e) {
        // Code -102 counts as no new version (null error); any other API error is passed to the
        // listener.
        if (e.getCode() == -102) {//拿不出新版本信息
            if (sOnCheckUpdateListener != null) {
                sOnCheckUpdateListener.onNoNewVersionFounded(null);
            }
        } else {
            if (sOnCheckUpdateListener != null) {
                sOnCheckUpdateListener.onNoNewVersionFounded(e);
            }
        }
    }

    @Override
    public void onCalculateFileMD5Start() {
    }

    @Override
    public void onCalculateFileMD5Returned(String md5) {
        //下载目录下是否存在新版本的apk，并且md5值是否满足新版本的要求
        boolean apkFileCannotUse = !(new File(downloadDir, downloadFileName).exists() && md5.equalsIgnoreCase(mUpdateInfo.getMd5()));
        MyLogUtil.d(TAG, "apkFileCannotUse-->" + apkFileCannotUse);
        // A forced update, unless the user asked to download, always reaches the force-install
        // listener; it downloads automatically only on Wi-Fi when no usable file exists and
        // nothing is downloading.
        if (mUpdateInfo.isForceInstall() && !isManualDownload) {
            if (!isDownloading && apkFileCannotUse) {
                //当此时已经是wifi网络环境的情况下，则自动下载
                if (NetUtils.isWifiConnected(getApplicationContext())) {
                    downloadApk();
                } else {
                    MyLogUtil.d(TAG, "当期网络环境为非WIFI环境，取消强制安装下的自动下载行为");
                }
            }
            if (sOnForceInstallListener != null) {
                sOnForceInstallListener.onForceInstall(mUpdateInfo, !apkFileCannotUse);
            }
            return;
        }
        // A usable local installer is reported as already downloaded, whatever the manual flags
        // are.
        if (!apkFileCannotUse) {
            if (sOnCheckUpdateListener != null) {
                //新版本是否下载加载到本地（false：需要下载，true：本地已经存储了新版本的安装包）
                sOnCheckUpdateListener.onNewVersionFounded(mUpdateInfo, true);
            }
            return;
        }

        // A manual download request with no usable file starts the download and sends no check
        // callback.
        if (isManualDownload) {
            if (!isDownloading) {
                downloadApk();
            }
            return;
        }

        // Manual and automatic checks both end in the same callback with false, meaning the
        // installer still needs downloading.
        if (isManualCheckUpdate) {
            if (sOnCheckUpdateListener != null) {
                sOnCheckUpdateListener.onNewVersionFounded(mUpdateInfo, false);
            }
            return;
        }

        if (sOnCheckUpdateListener != null) {
            sOnCheckUpdateListener.onNewVersionFounded(mUpdateInfo, false);
        }
    }

    @Override
    public void onCalculateFileMD5Error(Throwable throwable) {
        // An installer whose MD5 can't be worked out is one that can't be used.
        onCalculateFileMD5Returned("");
    }

    private void downloadApk() {
        // Each call starts a new thread; listener callbacks and the EventBus post below run on
        // that thread, not on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyLogUtil.d(TAG, "run: 开始下载新的apk包-->" + mUpdateInfo.getDownpath());
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // The flags are set inside the thread, so isDownloading turns true only once
                    // the thread runs.
                    isDownloading = true;
                    isCancelDownloading = false;
                    URL url = new URL(mUpdateInfo.getDownpath());
                    conn = (HttpURLConnection) url.openConnection();
                    // Connect timeout is five seconds; no read timeout is set, so a stalled read
                    // blocks this thread.
                    conn.setConnectTimeout(5000);
                    conn.setRequestProperty("Accept-Encoding", "musixmatch");
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)"); // 设置ua

                    is = conn.getInputStream();

                    File parent = new File(downloadDir);
                    // Creates missing parent directories so the file can be created.
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    File apk = new File(parent, downloadFileName);
                    // Any older file is deleted first so the stream writes a fresh installer from
                    // byte zero.
                    if (apk.exists()) {
                        apk.delete();
                    }
                    apk.createNewFile();
                    fos = new FileOutputStream(apk);
                    // Length comes from the response header and is used only to scale progress.
                    int totalLength = conn.getContentLength();
                    long downloadLength = 0;
                    byte[] buffer = new byte[4 * 1024];
                    int len = 0;
                    int progress = 0;
                    float fAll = (float) totalLength;
                    while ((len = is.read(buffer)) != -1) {
                        if (isCancelDownloading) {
                            return;
                        }
                        fos.write(buffer, 0, len);
                        downloadLength = downloadLength + len;
                        // Example: total 1,000,000 bytes; after one 4096-byte chunk percent is 0
                        // and nothing is reported; after three chunks (12,288 bytes) it is 1, so
                        // progress 1 is sent. Reports only fire on whole-percent increases.
                        int percent = (int) (downloadLength * 100.0F / fAll);
                        if (percent - progress >= 1) {
                            progress = percent;
                            MyLogUtil.d(TAG, "run: 下载进度 " + progress);
                            if (sOnDownloadListener != null) {
                                sOnDownloadListener.onDownloadProgress(progress);
                            }
                        }
                    }

                    // The finished file is trusted only if its MD5 matches the server's; a
                    // mismatch is reported as a download error.
                    if (FileUtil.getFileMD5(apk).equalsIgnoreCase(mUpdateInfo.getMd5())) {
                        //回调下载成功结果
                        if (sOnDownloadListener != null) {
                            sOnDownloadListener.onDownloadSuccess();
                        }
                        MyLogUtil.d(TAG, "run: 下载完成，发送安装事件");
                        // The event carries the release info so subscribers can act on the
                        // downloaded version.
                        EventBus.getDefault().post(new UpgradeApkDownloadSuccessEvent(mUpdateInfo));
                    } else {
                        //回调下载失败
                        MyLogUtil.d(TAG, "run: 下载完成，但是md5值校验不通过，认为下载失败");
                        if (sOnDownloadListener != null) {
                            sOnDownloadListener.onDownloadError();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    //回调下载失败
                    if (sOnDownloadListener != null) {
                        sOnDownloadListener.onDownloadError();
                    }
                } finally {
                    // Runs after success, error and cancel alike, clearing the busy flag and both
                    // manual flags so the next command starts from a neutral state.
                    isDownloading = false;
                    isManualCheckUpdate = false;
                    isManualDownload = false;
                    // Closes the file, the input stream and the connection in that order; close
                    // failures are only printed.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 检查更新结果监听器
     */
    public static interface OnCheckUpdateListener {
        /**
         * 有新版本
         *
         * @param isExistNewVersion true：新版本已经下载到本地，false:新版本没有下载到本机
         */
        void onNewVersionFounded(GetUpdateInfoResponse.DataBean data, boolean isExistNewVersion);

        /**
         * 没有新版本
         */
        void onNoNewVersionFounded(ApiException e);
    }

    /**
     * 强制安装监听器
     */
    public static interface OnForceInstallListener {
        /**
         * 有新版本
         *
         * @param data              版本信息
         * @param isExistNewVersion true：新版本已经下载到本地，false:新版本没有下载到本机
         */
        void onForceInstall(GetUpdateInfoResponse.DataBean data, boolean isExistNewVersion);
    }

    /**
     * A cancelled download calls neither onDownloadSuccess nor onDownloadError, only the progress
     * reports made before it stopped.
     */
    public static interface OnDownloadListener {
        /**
         * 下载进度
         *
         * @param progress 进度，值为 0-100
         */
        void onDownloadProgress(int progress);

        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * 下载失败
         */
        void onDownloadError();
    }

    /**
     * Limits the cmd argument of start() to the five command constants at lint time; SOURCE
     * retention keeps the annotation out of the compiled class.
     */
    @IntDef({CMD_CHECK_UPDATE, CMD_START_DOWNLOAD, CMD_STOP_DOWNLOAD, CMD_INSTALL, CMD_MANUAL_UPDATE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ServiceCmd {
    }
}
