/*
 * Two static helpers: one asks TDevice whether a fixed package is installed, and the other sends a
 * broadcast with a fixed action, logging and swallowing any exception so the caller carries on.
 */
package com.iflytek.icola.module_user_student.login;

import android.content.Context;
import android.content.Intent;

import com.iflytek.icola.lib_utils.MyLogUtil;
import com.iflytek.icola.lib_utils.TDevice;

/**
 * Launcher相关工具类
 */

public abstract class LauncherUtil {

	private static final String TAG = "LauncherUtil";

	/**
	 * 判断Launcher是否存在
	 *
	 * @param context
	 * @return
	 */
	public static boolean isLauncherExist(Context context) {
		// The context argument is not used; the result depends only on the package name.
		return TDevice.isPackageExist("com.android.iflylauncher3");
	}

	/**
	 * 跳转到产品登录界面
	 *
	 * @param context
	 */
	public static void go2LauncherLogin(Context context) {
		try {
			Intent i = new Intent();
			i.setAction("com.drupe.swd.launcher.action.logoutworkspace");
			context.sendBroadcast(i);
		} catch (Exception e) {
			MyLogUtil.e(TAG, "jump pad login Exception", e);
		}
	}

}
