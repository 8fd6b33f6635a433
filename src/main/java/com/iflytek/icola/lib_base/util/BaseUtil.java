/*
 * Decides which backend base URL the app uses and which environment that URL stands for. In
 * debuggable builds, marker files in external storage, named by package name plus a suffix, select
 * DEV, TEST or RELEASE. Otherwise, or when no marker exists, a string resource gives the URL.
 * saveEnvironment swaps the marker files so the next getServerUrl call picks the new choice.
 * getCurrentEnvironment maps the URL back to an Environment.
 */
package com.iflytek.icola.lib_base.util;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.icola.lib_base.R;
import com.iflytek.icola.lib_utils.CommonUtils;
import com.iflytek.icola.lib_utils.FileUtil;
import com.iflytek.icola.lib_utils.TDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract  class BaseUtil{

    private static final String RELEASE_SERVER_URL = "http://www.eduplatform.example/coleservice/";
    private static final String TEST_SERVER_URL = "http://172.31.223.36:7500/coleservice/";
    private static final String DEV_SERVER_URL = "http://172.31.7.83:7500/coleservice/";
    public static final String FILE_RELEASE = "_ICOLA_PRIMARY_RELEASE";
    public static final String FILE_TEST = "_ICOLA_PRIMARY_TEST";
    public static final String FILE_DEV = "_ICOLA_PRIMARY_DEV";

    public static String getServerUrl(Context context) {
        String serverUrl = null;
        // Marker files are honoured only in debuggable builds.
        if (TDevice.isApkDebugable()) {
            String sdDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
            String packageName = context.getPackageName();
            // Checked in the order DEV, TEST, RELEASE, so DEV wins when several markers coexist.
            // For example, with both the _DEV and _TEST files present, the result is DEV.
            if (FileUtil.isFileExist(new File(sdDir, packageName + FILE_DEV).getAbsolutePath())) {
                serverUrl = DEV_SERVER_URL;
            } else if (FileUtil.isFileExist(new File(sdDir, packageName + FILE_TEST).getAbsolutePath())) {
                serverUrl = TEST_SERVER_URL;
            } else if (FileUtil.isFileExist(new File(sdDir, packageName + FILE_RELEASE).getAbsolutePath())) {
                serverUrl = RELEASE_SERVER_URL;
            }
        }

        // Falls back to the resource URL when no marker was found or the build is not debuggable.
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = context.getResources().getString(R.string.base_url_icola);
        }

        return serverUrl;
    }

    public static boolean isTestApi(Context context) {
        // Non-debuggable builds read the flag from a boolean resource instead of deriving it from
        // the URL.
        if (!TDevice.isApkDebugable()) {
            return context.getResources().getBoolean(R.bool.isTestApi);
        }else{
            return getCurrentEnvironment(context) != Environment.RELEASE;
        }
    }

    /**
     * 获取当前环境
     * @param context
     * @return
     */
    public static Environment getCurrentEnvironment(Context context) {
        String serverUrl = getServerUrl(context);
        if (TextUtils.equals(serverUrl, DEV_SERVER_URL)) {
            return Environment.DEV;
        }else if (TextUtils.equals(serverUrl, TEST_SERVER_URL)) {
            return Environment.TEST;
        }else{
            // Any other URL maps to RELEASE, including the resource fallback unless it equals the
            // dev or test constant.
            return Environment.RELEASE;
        }
    }

    public enum Environment {
        DEV, TEST, RELEASE
    }

    /**
     * 保存环境（只适用debug包，不能保证持久性）
     * @param context
     * @param environment
     * @return
     */
    public static boolean saveEnvironment(Context context, Environment environment) {
        if (!TDevice.isApkDebugable()) return false;

        // If no marker exists and the resource URL counts as RELEASE, saving RELEASE returns false
        // here without creating a file.
        if (environment == getCurrentEnvironment(context)) return false;

        String sdDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        String packageName = context.getPackageName();

        String createFileName;
        List<String> deleteFileNames = new ArrayList<>();

        // A null environment passes the check above but throws at this switch.
        switch (environment) {
            case DEV:
                createFileName = packageName + FILE_DEV;
                deleteFileNames.add(packageName + FILE_TEST);
                deleteFileNames.add(packageName + FILE_RELEASE);
                break;

            case TEST:
                createFileName = packageName + FILE_TEST;
                deleteFileNames.add(packageName + FILE_DEV);
                deleteFileNames.add(packageName + FILE_RELEASE);
                break;

            case RELEASE:
                createFileName = packageName + FILE_RELEASE;
                deleteFileNames.add(packageName + FILE_DEV);
                deleteFileNames.add(packageName + FILE_TEST);
                break;

            default:
                createFileName = packageName + FILE_RELEASE;
                deleteFileNames.add(packageName + FILE_DEV);
                deleteFileNames.add(packageName + FILE_TEST);
                break;
        }

        if (!CommonUtils.isEmpty(deleteFileNames)) {
            for (String fileName : deleteFileNames) {
                // The other markers must go, because a leftover DEV file would override a newly
                // created TEST or RELEASE file.
                FileUtil.delete(new File(sdDir, fileName));
            }
        }

        File createFile = new File(sdDir, createFileName);

        return FileUtil.createFile(createFile);
    }
}
