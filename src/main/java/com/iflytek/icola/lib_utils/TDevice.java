/*
 * Static device and app queries. initTDevice must run once before most of them, since they read
 * the stored application context. showSoftKeyboard and installAPK take their context from the
 * caller instead, and getSystemVersion and getSystemModel read only Build.
 */
package com.iflytek.icola.lib_utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

/**
 * Device and app facts, read from the context handed to initTDevice at start.
 */
public class TDevice {
    /**
     * Null until initTDevice runs; getScreenWidth, getScreenHeight, getStatusBarHeight,
     * isPackageExist and getVersionCode dereference it without a check.
     */
    private static Context sContext;

    public static void initTDevice(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean isApkDebugable() {
        // Returns false before initialisation instead of throwing.
        return sContext != null && (sContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getScreenWidth() {
        // Pixels in the current orientation, so the width and height swap when the screen rotates.
        return sContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return sContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        // Looks up the platform's status bar dimension by name; getIdentifier returns 0 when the
        // name is not found, which gives a height of 0.
        int id = sContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? sContext.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int[] getLocationOnScreen(View view) {
        return ViewUtils.getLocationOnScreen(view);
    }

    public static void showSoftKeyboard(View view) {
        // Focus is requested first so the input method attaches to this view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isPackageExist(String packageName) {
        try {
            sContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package reads as false.
            return false;
        }
    }

    /**
     * Opens the APK with the system installer, handing it over through the app's FileProvider.
     */
    public static void installAPK(Context context, File apk) {
        // The authority must match a FileProvider that the app declares, and the file must lie
        // within that provider's configured paths; otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static int getVersionCode() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for a version code that could not be read.
            return 0;
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
