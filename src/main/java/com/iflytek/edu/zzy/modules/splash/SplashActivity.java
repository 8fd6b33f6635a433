/*
 * Shows the launch screen and, when this is the task root, starts an update check whose callbacks
 * decide when to move on to the main screen. The check's listeners are registered and the check is
 * started once the decor view runs the posted task. Two seconds after initView, mJumpRunnable
 * moves on unless an update dialog is showing, in which case it polls every 500 ms. The no-update
 * callback, the dialog's next-time and cancel-download buttons, and the no-new-version install
 * path all lead to jumpMainOrLogin, while a forced update stops the timed jump. A
 * download-finished event shows the dialog again.
 */
package com.iflytek.edu.zzy.modules.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iflytek.edu.zzy.R;
import com.iflytek.edu.zzy.modules.main.StudentMainActivity;
import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_student_base.baseactivity.StudentBaseMvpActivity;
import com.iflytek.icola.update.event.UpgradeApkDownloadSuccessEvent;
import com.iflytek.icola.update.service.UpdateService;
import com.iflytek.icola.update.ui.UpdateHintDialogFragment;
import com.iflytek.icola.update.vo.response.GetUpdateInfoResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学生侧启动页
 */
public class SplashActivity extends StudentBaseMvpActivity implements UpdateService.OnForceInstallListener, UpdateService.OnCheckUpdateListener {

    /**
     * Set in onCreate; onDestroy clears the update listeners only when it is true, because only
     * then did showSplash register them.
     */
    private boolean isActivityTaskRoot = true;

    /**
     * Taken from the latest update info. When true, the timed jump does nothing, so only a dialog
     * button or a no-update callback moves on.
     */
    private boolean isForceUpdate;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            UpdateService.setOnForceInstallListener(SplashActivity.this);
            UpdateService.setOnCheckUpdateListener(SplashActivity.this);
            // 检查更新
            UpdateService.start(SplashActivity.this, UpdateService.CMD_CHECK_UPDATE);

        }
    };

    @Override
    protected boolean needSetStatusBar() {
        return false;
    }

    @Override
    public void initView() {
        // Runs two seconds after this call; if the activity is already finishing by then,
        // jumpMainOrLogin returns without starting anything.
        $(R.id.root).postDelayed(mJumpRunnable, 2000L);
    }

    /**
     * While the check's dialog is up, looks again a little later; once it has gone without an
     * install, leads on to the main screen, unless the update is forced.
     */
    private final Runnable mJumpRunnable = new Runnable() {
        @Override
        public void run() {
            // Every show call in this class uses this tag, so any update dialog still attached
            // holds the jump back.
            if (getSupportFragmentManager().findFragmentByTag("UpdateHintDialogFragment") != null) {
                $(R.id.root).postDelayed(this, 500L);
            } else if (!isForceUpdate) {
                jumpMainOrLogin();
            }
        }
    };

    @Override
    public void initData() {

    }

    @Override
    public int layoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 非任务栈根或被带到前台时直接关闭，避免重复启动
        isActivityTaskRoot = isActivityTaskRoot();
        if (!isActivityTaskRoot) {
            finish();
        } else {
            showSplash();
        }
    }

    @Override
    protected void onDestroy() {
        if (isActivityTaskRoot) {
            UpdateService.setOnForceInstallListener(null);
            UpdateService.setOnCheckUpdateListener(null);
        }
        super.onDestroy();
    }

    private void showSplash() {
        // 检查更新: it starts with the splash so that it can answer within the 2000 ms shown.
        getWindow().getDecorView().post(mRunnable);
    }

    private boolean isActivityTaskRoot() {
        if (!isTaskRoot()) {
            return false;
        } else {
            // Being the root is not enough: a launch flagged FLAG_ACTIVITY_BROUGHT_TO_FRONT only
            // brought an existing task forward, so it returns false. A null intent counts as a
            // fresh start.
            return getIntent() == null || (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0;
        }
    }

    private void jumpMainOrLogin() {
        // Several paths can call this, including the timer, the update callbacks and the dialog
        // buttons. After the first call has run finish(), later calls return here, so the main
        // screen is started once.
        if (isFinishing()) {
            return;
        }
        StudentMainActivity.start(this);
        finish();

    }

    /**
     * 已是最新版本
     *
     * @param apiException
     */
    @Override
    public void onNoNewVersionFounded(ApiException apiException) {
        jumpMainOrLogin();
    }

    @Override
    public void onForceInstall(GetUpdateInfoResponse.DataBean dataBean, boolean isNewVersion) {
        // Stored before the dialog appears, so the polling timer sees it once the dialog has gone.
        isForceUpdate = dataBean.isForceUpdate();
        // When there is no new version there is nothing to show, so the splash moves straight on.
        if (!isNewVersion) {
            jumpMainOrLogin();
            return;
        }
        UpdateHintDialogFragment updateHintDialogFragment = UpdateHintDialogFragment.newInstance(dataBean.getVersion(), dataBean.getInfo(),
                isNewVersion, dataBean.isForceInstall(), dataBean.isForceUpdate());
        // This dialog has no button listeners set here, so the splash moves on only through the
        // timer and only when the update is not forced.
        updateHintDialogFragment.show(getSupportFragmentManager(), "UpdateHintDialogFragment");
    }

    /**
     * 发现新版本
     *
     * @param dataBean
     * @param isNewVersion
     */
    @Override
    public void onNewVersionFounded(GetUpdateInfoResponse.DataBean dataBean, boolean isNewVersion) {
        // Stored here as well, so a forced update keeps the timer from leaving while the user
        // decides.
        isForceUpdate = dataBean.isForceUpdate();
        UpdateHintDialogFragment updateHintDialogFragment = UpdateHintDialogFragment.newInstance(dataBean.getVersion(), dataBean.getInfo(),
                isNewVersion, dataBean.isForceInstall(), dataBean.isForceUpdate());
        updateHintDialogFragment.setOnNextTimeClickListener(new UpdateHintDialogFragment.OnNextTimeClickListener() {
            @Override
            public void onNextTimeClick(View v) {
                // Choosing next time skips the update and opens the main screen.
                jumpMainOrLogin();
            }
        });
        //复用OnNextTimeClickListener方法，取消下载点击也进入Main界面
        updateHintDialogFragment.setOnCancelDownloadClickListener(new UpdateHintDialogFragment.OnCancelDownloadClickListener() {
            @Override
            public void onCancelDownloadClick(View v) {
                jumpMainOrLogin();
            }
        });

        updateHintDialogFragment.show(getSupportFragmentManager(), "UpdateHintDialogFragment");
    }

    /**
     * 下载完成，弹框提示安装更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeApkDownloadSuccessEvent(UpgradeApkDownloadSuccessEvent upgradeApkDownloadSuccessEvent) {
        GetUpdateInfoResponse.DataBean dataBean = upgradeApkDownloadSuccessEvent.getUpdateInfo();
        // Refreshed from the event's data, because a newer answer may change whether the timed
        // jump is allowed.
        isForceUpdate = dataBean.isForceUpdate();
        // isNewVersion is passed as true here whatever the earlier check reported.
        UpdateHintDialogFragment updateHintDialogFragment = UpdateHintDialogFragment.newInstance(dataBean.getVersion(), dataBean.getInfo(),
                true, dataBean.isForceInstall(), dataBean.isForceUpdate());
        updateHintDialogFragment.show(getSupportFragmentManager(), "UpdateHintDialogFragment");
    }

}
