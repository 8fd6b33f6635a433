package com.iflytek.icola.module_math;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.iflytek.icola.lib_base.views.CommonAlertDialog;
import com.iflytek.icola.module_math.modules.auto_assess.MathAutoAssessActivity;
import com.iflytek.testsupport.AppHost;
import com.iflytek.testsupport.Pictures;
import com.iflytek.testsupport.Singletons;
import com.iflytek.testsupport.StubServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkingTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private final AppHost host = new AppHost();
    private File photo;

    @Before
    public void setUp() throws Exception {
        Singletons.resetApp();
        photo = Pictures.paper(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("take_pics"), "hw.jpg"),
                "12+7=19", "9-3=5", "6x4=24");
    }

    @After
    public void tearDown() {
        host.finishAll();
    }

    /** Opens marking on the photo from a caller screen, as main and the homework screen do. */
    private MathAutoAssessActivity mark(File file) {
        Activity caller = host.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        MathAutoAssessActivity.startForResult(caller, file.getPath(), false, 12315);
        host.pump(100);
        return host.front(MathAutoAssessActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private CommonAlertDialog awaitAlert() {
        host.until(() -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog && ShadowDialog.getLatestDialog().isShowing(), 20000);
        return (CommonAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void linesAreMarkedAndCounted() {
        MathAutoAssessActivity activity = mark(photo);
        host.until(() -> !text(activity, R.id.tv_title_num).isEmpty(), 20000);
        assertEquals("共3题，错1题", text(activity, R.id.tv_title_num));
        List<View> marks = Marked.marks(activity);
        assertEquals(3, marks.size());
        String shown = "";
        for (View mark : marks) {
            shown += mark.findViewById(R.id.iv_correct).getVisibility() == View.VISIBLE ? "✓" : "✗";
        }
        assertEquals("✓✗✓", shown);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_state).getVisibility());

        activity.findViewById(R.id.ll_scann_success).performClick();
        host.pump(100);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, result.getIntExtra(MathAutoAssessActivity.KEY_CORRECT_COUNT, 0));
        assertEquals(3, result.getIntExtra(MathAutoAssessActivity.KEY_TOTAL_COUNT, 0));
        assertTrue(result.getStringExtra(MathAutoAssessActivity.KEY_RESULT).contains("\"text\":\"9-3=5\""));
        assertTrue(new File(result.getStringExtra(MathAutoAssessActivity.KEY_PIC)).exists());
    }

    @Test
    public void aPhotoWithoutArithmeticOffersSupportRecaptureAndHelp() throws Exception {
        File blank = Pictures.paper(new File(photo.getParent(), "blank.jpg"), "Hello pupils");
        int[] buttons = {R.id.btn_negative, R.id.btn_positive, R.id.tv_help};
        int[] results = {12315, 10086, 12306};
        for (int i = 0; i < buttons.length; i++) {
            MathAutoAssessActivity activity = mark(blank);
            host.until(() -> activity.getFragmentManager().findFragmentByTag("") != null, 20000);
            DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("");
            dialog.getView().findViewById(buttons[i]).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(results[i], shadowOf(activity).getResultCode());
            host.pump(100);
        }
    }

    @Test
    public void aServerThatIsDownOffersARetry() throws Exception {
        server.stop();
        MathAutoAssessActivity activity = mark(photo);
        CommonAlertDialog dialog = awaitAlert();
        assertEquals("网络连接失败，请检查网络后再次识别", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        assertTrue(photo.exists());
        server.restart();
        dialog.findViewById(R.id.btn_negative).performClick();
        host.until(() -> !text(activity, R.id.tv_title_num).isEmpty(), 20000);
        assertEquals("共3题，错1题", text(activity, R.id.tv_title_num));
    }

    @Test
    public void aDeviceWithoutResourceIsToldSoAndItsRetryKeepsThePhoto() throws Exception {
        server.write("engine.json", "{\"noResourceDevices\": [\"" + Build.MODEL + "\"]}");
        Activity caller = host.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        MathAutoAssessActivity.startForResult(caller, photo.getPath(), true, 12315);
        host.pump(100);
        CommonAlertDialog dialog = awaitAlert();
        assertEquals("当前识别人数较多，暂无识别资源，请稍后再试", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        dialog.findViewById(R.id.btn_negative).performClick();
        assertTrue("the retry marks the same photo again", photo.exists());
    }

    @Test
    public void closeOrBackWhileScanningAsksFirst() {
        server.stop();
        MathAutoAssessActivity activity = mark(photo);
        activity.onBackPressed();
        CommonAlertDialog ask = (CommonAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确认退出", ((TextView) ask.findViewById(R.id.tv_dialog_message)).getText().toString());
        assertFalse(activity.isFinishing());
        ask.findViewById(R.id.btn_positive).performClick();
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btn_negative).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MathAutoAssessActivity.KEY_CLOSE, shadowOf(activity).getResultCode());
    }
}
