/*
 * Debug-only screen that shows the stored environment and offers three buttons to switch among
 * DEV, TEST and RELEASE. A switch first saves the new environment through BaseUtil, then clears
 * the app's data by running the package manager's clear command, and closes the screen once both
 * steps succeed. Choosing the environment already in use only shows a toast.
 */
package com.iflytek.icola.lib_base.debug.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.icola.lib_base.R;
import com.iflytek.icola.lib_base.helpers.ToastHelper;
import com.iflytek.icola.lib_base.ui.activity.BaseMvpActivity;
import com.iflytek.icola.lib_base.util.BaseUtil;
import com.iflytek.icola.lib_utils.MyLogUtil;
import com.iflytek.icola.lib_utils.TDevice;

import java.io.IOException;

/**
 * 调试页
 */
public class DebugActivity extends BaseMvpActivity implements View.OnClickListener {

  /**
   * Read once in initData; compared in switchToEnvironment to skip a switch to the same value.
   */
  private BaseUtil.Environment mCurrentEnvironment;

  @Override
  public int layoutId() {
    return R.layout.activity_debug;
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, DebugActivity.class);
    context.startActivity(intent);
  }

  @Override
  public void initData() {
    // A build that is not debuggable closes the screen and returns before the environment is read.
    if (!TDevice.isApkDebugable()) {
      finish();
      return;
    }
    mCurrentEnvironment = BaseUtil.getCurrentEnvironment(this);
  }

  @Override
  public void initView() {
    TextView currEnvTv = $(R.id.tv_current_env);
    currEnvTv.setText("当前环境为" + mCurrentEnvironment.name());
  }

  @Override
  public void initEvent() {
    super.initEvent();
    $(R.id.btn_switch_to_dev).setOnClickListener(this);
    $(R.id.btn_switch_to_test).setOnClickListener(this);
    $(R.id.btn_switch_to_release).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Views with any other id fall through all branches and do nothing.
    int i = v.getId();
    if (i == R.id.btn_switch_to_dev) {
      switchToEnvironment(BaseUtil.Environment.DEV);

    } else if (i == R.id.btn_switch_to_test) {
      switchToEnvironment(BaseUtil.Environment.TEST);

    } else if (i == R.id.btn_switch_to_release) {
      switchToEnvironment(BaseUtil.Environment.RELEASE);
    }
  }

  private void switchToEnvironment(BaseUtil.Environment environment) {
    if (mCurrentEnvironment == environment) {
      ToastHelper.showCommonToast(this, "已是" + environment.name() + "环境，无需切换！");
      return;
    }

    // Data is cleared only after the save succeeds; a failed save skips the clear and leaves the
    // screen open with the failure toast.
    boolean success = BaseUtil.saveEnvironment(this, environment);
    if (success) {
      success = clearAppUserData();
    }

    if (success) {
      ToastHelper.showCommonToast(this, "切换" + environment.name() + "环境成功！");
      finish();
    } else {
      ToastHelper.showCommonToast(this, "切换" + environment.name() + "环境失败！");
    }
  }

  /**
   * Success means only that the command process was started; its exit status and output are not
   * waited for.
   */
  private boolean clearAppUserData() {
    String pkgName = getPackageName();
    Process process = execRuntimeProcess("pm clear " + pkgName);
    if (process == null) {
      MyLogUtil.d(TAG, "Clear app data packageName:" + pkgName + ", FAILED !");
    } else {
      MyLogUtil.d(TAG, "Clear app data packageName:" + pkgName + ", SUCCESS !");
    }

    return process != null;
  }

  /**
   * Returns null when exec throws IOException; other exceptions are not caught here.
   */
  private Process execRuntimeProcess(String command) {
    Process process = null;

    try {
      process = Runtime.getRuntime().exec(command);
    } catch (IOException e) {
      MyLogUtil.e(TAG, "exec Runtime command:" + command + ", IOException" + e);
    }

    MyLogUtil.d(TAG, "exec Runtime command:" + command + ", Process:" + process);
    return process;
  }
}
