/*
 * Drives the app from the splash screen against a stub server whose `update.json` says whether a
 * newer version exists. `offer` rewrites that answer before launch, and the tests then follow the
 * update dialog shown on the splash. The paths covered are: no update, skipping the update,
 * downloading and installing, a download whose content changed, and a forced update. `AppHost`
 * launches and tracks the app's activities and the intents that leave the app, and every test
 * finishes them afterwards.
 */
package com.iflytek.icola.update;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.iflytek.edu.zzy.modules.main.StudentMainActivity;
import com.iflytek.edu.zzy.modules.splash.SplashActivity;
import com.iflytek.icola.lib_utils.FileUtil;
import com.iflytek.testsupport.AppHost;
import com.iflytek.testsupport.Singletons;
import com.iflytek.testsupport.StubServerRule;
import com.iflytek.testsupport.Toasts;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {
    /**
     * The rule serves the stub files and allows them to be rewritten during a test.
     */
    @Rule
    public StubServerRule server = new StubServerRule();
    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        // App-wide singletons are reset so that each launch reads the update answer again.
        Singletons.resetApp();
    }

    @After
    public void tearDown() {
        host.finishAll();
    }

    /**
     * Turns the stock "no update" answer into an offer: code 1 becomes 2 with version "2.0", the
     * old version field is removed and the info text replaced. The `forceUpdate` entry becomes the
     * `flags` text given.
     */
    private void offer(String flags) throws Exception {
        server.write("update.json", server.read("update.json").replace("\"code\": 1,", "\"code\": 2, \"version\": \"2.0\",")
                .replace("\"version\": \"1.0\",", "").replace("当前已是最新版本", "修复了拍照问题").replace("\"forceUpdate\": false", flags));
    }

    private DialogFragment dialog() {
        // Finds the update dialog by its tag on the splash's fragment manager. It is null while no
        // dialog is shown.
        return (DialogFragment) host.front(SplashActivity.class).getSupportFragmentManager().findFragmentByTag("UpdateHintDialogFragment");
    }

    private TextView text(int id) {
        return (TextView) dialog().getView().findViewById(id);
    }

    /**
     * Waits up to 10 s until the splash is in front, the dialog has a view, and its main button
     * shows `action`. This lets the tests wait for the "update" or "install" stage.
     */
    private void awaitDialog(String action) {
        host.until(() -> host.front() instanceof SplashActivity && dialog() != null && dialog().getView() != null
                && action.equals(text(R.id.tv_install_or_update).getText().toString()), 10000);
    }

    @Test
    public void withoutANewVersionSplashGoesOnToMain() {
        host.launch();
        host.until(() -> host.front() instanceof StudentMainActivity, 5000);
        // `fronts` records each activity that came to the front, so with the answer unchanged the
        // splash is followed directly by the main screen.
        assertEquals("[SplashActivity, StudentMainActivity]", host.fronts.toString());
    }

    @Test
    public void aNewVersionIsShownAndNextTimeGoesOnToMain() throws Exception {
        offer("\"forceUpdate\": false");
        host.launch();
        awaitDialog("立即更新");
        // Three seconds after the dialog appears, the splash must still be in front: it does not
        // move on while the offer is open.
        host.pump(3000);
        assertTrue("the splash waits while the dialog is up", host.front() instanceof SplashActivity);
        assertEquals("2.0", text(R.id.tv_new_version_name).getText().toString());
        assertEquals("修复了拍照问题", text(R.id.tv_update_info).getText().toString());
        text(R.id.tv_next_time).performClick();
        host.until(() -> host.front() instanceof StudentMainActivity, 5000);
    }

    @Test
    public void updateDownloadsChecksTheFileAndInstallsIt() throws Exception {
        offer("\"forceUpdate\": false");
        host.launch();
        awaitDialog("立即更新");
        text(R.id.tv_install_or_update).performClick();
        // The button text changes to the downloading label right after the click. The install
        // label then marks the finished download, whose MD5 must equal that of the server's file.
        assertEquals("下载中...", text(R.id.tv_install_or_update).getText().toString());
        awaitDialog("立即安装");
        File apk = new File(FileUtil.getExternalFilesDir(RuntimeEnvironment.getApplication(), "update"), "stu_susuan.apk");
        assertEquals(FileUtil.getFileMD5(server.data("files/stu_susuan.apk")), FileUtil.getFileMD5(apk));

        text(R.id.tv_install_or_update).performClick();
        // `outside` collects intents that leave the app. The install intent must view an APK
        // through a content URI from the app's file provider.
        host.until(() -> !host.outside.isEmpty(), 5000);
        Intent install = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.iflytek.edu.zzy.fileprovider", install.getData().getAuthority());

        host.pump(2500);
        text(R.id.tv_next_time).performClick();
        host.until(() -> host.front() instanceof StudentMainActivity, 5000);
    }

    @Test
    public void aDownloadWhoseMd5DiffersIsAFailedDownload() throws Exception {
        offer("\"forceUpdate\": false");
        host.launch();
        awaitDialog("立即更新");
        host.pump(2500);
        // The served APK is changed after the dialog appears. The downloaded bytes then fail the
        // check, the dialog closes with the download-failed toast, and the app goes on to the main
        // screen.
        server.write("files/stu_susuan.apk", "changed on the server after the check");
        text(R.id.tv_install_or_update).performClick();
        host.until(() -> dialog() == null, 10000);
        assertEquals("更新包下载失败", Toasts.latest());
        host.until(() -> host.front() instanceof StudentMainActivity, 5000);
    }

    @Test
    public void aForcedUpdateCannotBeCancelled() throws Exception {
        offer("\"forceUpdate\": true");
        host.launch();
        awaitDialog("立即更新");
        // A forced offer cannot be cancelled, hides the "next time" button and ignores back.
        assertFalse(dialog().isCancelable());
        assertEquals(View.GONE, text(R.id.tv_next_time).getVisibility());
        dialog().getDialog().onBackPressed();
        host.pump(3000);
        assertTrue(dialog().getDialog().isShowing());
        assertTrue(host.front() instanceof SplashActivity);

        // A failed forced download closes the dialog, but the pupil stays on the splash and does
        // not reach the main screen.
        server.write("files/stu_susuan.apk", "changed on the server after the check");
        text(R.id.tv_install_or_update).performClick();
        host.until(() -> dialog() == null, 10000);
        host.pump(3000);
        assertTrue("a forced update keeps the pupil on the splash", host.front() instanceof SplashActivity);
    }
}
