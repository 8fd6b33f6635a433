/*
 * Robolectric tests of the share dialog opened from the marked screen. Each share button sends the
 * shown picture as an ACTION_SEND intent aimed at its matching installed package. A missing
 * package gets a toast instead, and the recommend button shares a fixed drawable. Packages are
 * registered through the package manager shadow, and sends are read from the host's record of
 * intents for other apps.
 */
package com.iflytek.icola.module_math;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.icola.module_math.modules.auto_assess.MathAutoAssessActivity;
import com.iflytek.icola.module_math.views.ShareDialogFragment;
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
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private final AppHost host = new AppHost();
    private MathAutoAssessActivity marking;

    @Before
    public void setUp() throws Exception {
        Singletons.resetApp();
        marking = Marked.paper(host, "12+7=19", "9-3=5", "6x4=24");
    }

    @After
    public void tearDown() {
        host.finishAll();
    }

    /**
     * Clicks a button on the marked screen and returns the fragment tagged share, or null if none
     * was added during the pump.
     */
    private ShareDialogFragment open(int button) {
        marking.findViewById(button).performClick();
        host.pump(200);
        return (ShareDialogFragment) marking.getSupportFragmentManager().findFragmentByTag("share");
    }

    /** The share intents among the ones for other apps (the permission requests aside). */
    private List<Intent> sent() {
        return host.outside.stream().filter(i -> Intent.ACTION_SEND.equals(i.getAction())).collect(Collectors.toList());
    }

    /**
     * Registers a bare package in the shadow package manager so the app finds it installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void sharingSendsThePictureToEachInstalledApp() {
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        install("com.sina.weibo");
        int[] buttons = {R.id.ll_share_wechat, R.id.ll_share_friends, R.id.ll_share_qq, R.id.ll_share_sina};
        // The first two buttons aim at the same package, so the four sends reach three packages.
        String[] packages = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"};
        for (int i = 0; i < buttons.length; i++) {
            ShareDialogFragment dialog = open(R.id.ll_share);
            ImageView picture = dialog.getView().findViewById(R.id.iv_share_pic);
            BitmapDrawable shown = (BitmapDrawable) picture.getDrawable();
            // The shared picture is as wide as the screen in pixels.
            assertEquals(marking.getResources().getDisplayMetrics().widthPixels, shown.getBitmap().getWidth());
            dialog.getView().findViewById(buttons[i]).performClick();
            host.pump(200);
            // The newest send must belong to this click; the final count of 4 shows one send per
            // click overall.
            Intent sent = sent().get(sent().size() - 1);
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            assertEquals("分享内容", sent.getStringExtra(Intent.EXTRA_TEXT));
            Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            // The picture travels as a content URI under the app's file provider authority.
            assertEquals("com.iflytek.edu.zzy.fileprovider", image.getAuthority());
        }
        assertEquals(4, sent().size());
    }

    @Test
    public void aMissingAppIsToldAndCancelCloses() {
        // Nothing is installed here, so both share buttons only toast and no ACTION_SEND is
        // recorded. Cancel then removes the dialog.
        open(R.id.ll_share).getView().findViewById(R.id.ll_share_wechat).performClick();
        host.pump(200);
        assertEquals("您还未安装微信哦~", Toasts.latest());
        open(R.id.ll_share).getView().findViewById(R.id.ll_share_qq).performClick();
        host.pump(200);
        assertEquals("您还未安装QQ哦~", Toasts.latest());
        assertTrue(sent().isEmpty());

        open(R.id.ll_share).getView().findViewById(R.id.tv_cancle).performClick();
        host.pump(200);
        assertNull(marking.getSupportFragmentManager().findFragmentByTag("share"));
    }

    @Test
    public void recommendSharesTheRecommendPicture() {
        install("com.tencent.mm");
        ShareDialogFragment dialog = open(R.id.ll_recommend);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) dialog.getView().findViewById(R.id.iv_share_pic)).getDrawable();
        // The recommend dialog shows the recommend drawable itself, compared pixel for pixel.
        assertTrue(shown.getBitmap().sameAs(BitmapFactory.decodeResource(marking.getResources(), R.drawable.math_recommend_img)));
        dialog.getView().findViewById(R.id.ll_share_wechat).performClick();
        host.pump(200);
        assertEquals("com.tencent.mm", sent().get(0).getPackage());
    }
}
