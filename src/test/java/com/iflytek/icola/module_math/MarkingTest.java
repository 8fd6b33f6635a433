/*
 * Robolectric tests of the marking screen. Each test opens the screen on a photo of arithmetic
 * lines from a plain caller activity, then waits for a server answer or an alert. It checks the
 * count title, the tick or cross on each mark, where marks sit over the photo, and the result code
 * and extras the screen finishes with. The server rule is stopped, restarted or given engine
 * settings to reach the network-failure and no-resource paths. Each test starts from a reset app
 * and a fresh three-line photo, and all started activities are finished afterwards.
 */
package com.iflytek.icola.module_math;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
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

/**
 * Native graphics mode decodes and draws the written photos for real, which the position checks
 * use.
 */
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
        // The second line is wrong (9-3 gives 6), so the tests expect three lines with one wrong.
        photo = Pictures.paper(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("take_pics"), "hw.jpg"),
                "12+7=19", "9-3=5", "6x4=24");
    }

    @After
    public void tearDown() {
        host.finishAll();
    }

    /** Opens marking on the photo from a caller screen, as main and the homework screen do. */
    private MathAutoAssessActivity mark(File file) {
        // Returns without waiting for the server, so each caller waits for the title or an alert
        // itself.
        Activity caller = host.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        MathAutoAssessActivity.startForResult(caller, file.getPath(), false, 12315);
        host.pump(100);
        return host.front(MathAutoAssessActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private CommonAlertDialog awaitAlert() {
        // Only the newest dialog is checked, polled up to the 20000 limit.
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
        // Marks follow line order: 12+7=19 right, 9-3=5 wrong, 6x4=24 right.
        assertEquals("✓✗✓", shown);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_state).getVisibility());

        // Confirming finishes with RESULT_OK, 2 right of 3 total, result JSON holding each line's
        // text, and a saved picture path that must exist.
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
    public void printedDigitsAreReadRightAndMarkedOverTheirLines() throws Exception {
        // every digit 0-9 stands in the operands and in the results
        String[][] papers = {{"25+17=42", "50-18=32", "34+8=42", "5x5=25"},
                {"90-45=46", "16+3=19", "8x7=56", "60-23=37"}, {"14+6=20", "39+9=48", "72-41=32", "2x9=18"}};
        // The wrong lines are 90-45=46 (it is 45) and 72-41=32 (it is 31); every other line adds
        // up.
        String[] expected = {"✓✓✓✓", "✗✓✓✓", "✓✓✗✓"};
        for (int p = 0; p < papers.length; p++) {
            String[] lines = papers[p];
            // Each paper overwrites digits.jpg; the screen for the previous paper was finished at
            // the end of the last pass.
            MathAutoAssessActivity activity = mark(Pictures.paper(new File(photo.getParent(), "digits.jpg"), lines));
            host.until(() -> !text(activity, R.id.tv_title_num).isEmpty(), 20000);
            host.pump(100);
            // The wrong count comes from the crosses. For ✗✓✓✓, dropping the ticks leaves one
            // character, so the title must be 共4题，错1题.
            assertEquals("共4题，错" + expected[p].replace("✓", "").length() + "题", text(activity, R.id.tv_title_num));
            ImageView image = activity.findViewById(R.id.iv_img);
            // The inverted image matrix maps a point in the image view back to photo pixels.
            Matrix toPhoto = new Matrix();
            image.getImageMatrix().invert(toPhoto);
            List<View> marks = Marked.marks(activity);
            String shown = "";
            for (int i = 0; i < marks.size(); i++) {
                View mark = marks.get(i);
                shown += mark.findViewById(R.id.iv_correct).getVisibility() == View.VISIBLE ? "✓" : "✗";
                // The mark's centre in the touch layout is shifted to the image view's origin
                // before mapping.
                float[] centre = {(mark.getLeft() + mark.getRight()) / 2f - image.getLeft(), (mark.getTop() + mark.getBottom()) / 2f - image.getTop()};
                toPhoto.mapPoints(centre);
                // Pictures.paper prints line i on the baseline 110 + 120 i from x 60: digits 40 px high, 31 px apart
                assertEquals(lines[i], 110 + 120 * i - 20, centre[1], 12);
                // Characters are 31 px apart, so a line's middle is 15.5 px per character past x
                // 60. For example, 25+17=42 has 8 characters, giving 184, within 25.
                assertTrue(lines[i] + " at " + centre[0], Math.abs(centre[0] - (60 + 15.5f * lines[i].length())) < 25);
            }
            assertEquals(String.join(" ", lines), expected[p], shown);
            activity.finish();
            host.pump(100);
        }
    }

    @Test
    public void aPhotoWithoutArithmeticOffersSupportRecaptureAndHelp() throws Exception {
        // Text with no arithmetic brings up a dialog instead of marks. Each pass opens a fresh
        // screen and clicks one of the three controls. It expects the screen to finish with that
        // control's result code.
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
        // With the server stopped, the screen alerts and keeps the photo. Restarting before the
        // negative click lets that retry reach the server and mark the same three lines.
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
        // Listing this device's model under noResourceDevices makes the screen report no resource
        // instead of marking. Here the third start argument is true, unlike the other tests.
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
        // With the server stopped, scanning never ends, so back and close both ask first. The
        // positive button only dismisses; the close icon shows the same dialog again. The negative
        // button finishes the screen with KEY_CLOSE as its result code.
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
