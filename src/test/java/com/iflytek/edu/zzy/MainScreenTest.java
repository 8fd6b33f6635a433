/*
 * Robolectric tests of the student main screen with native graphics, so bitmaps are really decoded
 * and drawn. Each test starts StudentMainActivity fresh after resetting app-wide singletons. Tests
 * click its buttons, pump the looper and check which activity comes to the front. They also check
 * the guide's step-by-step views, the sample paper the main screen writes under take_pics, and
 * which next screen main starts for each result code it receives.
 */
package com.iflytek.edu.zzy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.fenbevel.TakePhotoActivity;
import com.iflytek.edu.zzy.modules.guide.ExampleActivity;
import com.iflytek.edu.zzy.modules.main.StudentMainActivity;
import com.iflytek.edu.zzy.view.FlipImgEffectView;
import com.iflytek.icola.lib_utils.FileUtil;
import com.iflytek.icola.module_math.modules.auto_assess.MathAutoAssessActivity;
import com.iflytek.icola.module_math.modules.auto_assess.MathSupportTopicActivity;
import com.iflytek.testsupport.AppHost;
import com.iflytek.testsupport.Singletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    private final AppHost host = new AppHost();
    private StudentMainActivity main;

    @Before
    public void setUp() {
        Singletons.resetApp();
        // The cast relies on the started activity being the class named in the intent.
        main = (StudentMainActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), StudentMainActivity.class));
    }

    @After
    public void tearDown() {
        host.finishAll();
    }

    /**
     * The sample paper that main writes: paper.jpg in the app's take_pics folder.
     */
    private File paper() {
        return new File(FileUtil.getExternalFilesDir(main, "take_pics"), "paper.jpg");
    }

    @Test
    public void mainWritesTheSamplePaper() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so the type and width are checked without decoding pixels; a
        // missing or unreadable file leaves outMimeType null and fails the test.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paper().getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertTrue(options.outWidth > 0);
    }

    @Test
    public void eachButtonOpensItsScreen() {
        main.findViewById(R.id.ll_guide).performClick();
        host.pump(100);
        // Each opened screen is closed before the next click so that main comes back to the front,
        // as the alternating fronts list expects.
        host.front(ExampleActivity.class).onBackPressed();
        host.pump(100);
        main.findViewById(R.id.iv_take_photo).performClick();
        host.pump(100);
        host.front(TakePhotoActivity.class).finish();
        host.pump(100);
        main.findViewById(R.id.feedback).performClick();
        host.pump(100);
        host.front(FeedbackActivity.class);
        // The feedback click must also log the message "event ss_click_backfeed" under the
        // MobclickAgent tag.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("event ss_click_backfeed")));
        assertEquals("[StudentMainActivity, ExampleActivity, StudentMainActivity, TakePhotoActivity, StudentMainActivity, FeedbackActivity]",
                host.fronts.toString());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        // A first back press only shows the exit prompt toast and keeps the screen open.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // A 2100 ms wait passes the two-second window, so the next press counts as a first press
        // again; the third press comes 500 ms later, inside the window, and finishes main.
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        host.pump(500);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theGuideStepsThroughAndItsPhotoButtonMarksThePaper() {
        main.findViewById(R.id.ll_guide).performClick();
        host.pump(100);
        // The guide starts on the start label with skip visible; each click of the step button
        // advances one stage, and the pumps give each stage's animation time to run.
        ExampleActivity guide = host.front(ExampleActivity.class);
        TextView next = guide.findViewById(R.id.tv_step);
        assertEquals("开始", next.getText().toString());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_skip).getVisibility());
        next.performClick();
        assertEquals("下一步", next.getText().toString());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.gif_guide_two).getVisibility());
        host.pump(600);
        next.performClick();
        host.pump(1500);
        assertEquals(View.GONE, guide.findViewById(R.id.gif_guide_two).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.iv_guide_three).getVisibility());
        next.performClick();
        host.pump(800);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.fiev_guide).getVisibility());
        next.performClick();
        host.pump(2500);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.iv_shake).getVisibility());
        // On the last stage the step button is gone, leaving the photo button as the way on.
        assertEquals(View.GONE, next.getVisibility());
        guide.findViewById(R.id.iv_take_photo).performClick();
        host.pump(200);
        MathAutoAssessActivity assess = host.front(MathAutoAssessActivity.class);
        // The photo button starts assessment on the sample paper, with the guide flag set to true.
        assertEquals(paper().getPath(), assess.getIntent().getStringExtra(MathAutoAssessActivity.KEY_PATH));
        assertTrue(assess.getIntent().getBooleanExtra(MathAutoAssessActivity.KEY_GUIDE, false));
    }

    @Test
    public void aFlipViewMadeInCodeWithoutAPictureDrawsNothing() {
        FlipImgEffectView flip = new FlipImgEffectView(main);
        flip.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        flip.layout(0, 0, 200, 300);
        Bitmap drawn = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        flip.draw(new Canvas(drawn));
        // The centre pixel stays 0, fully transparent, so a flip view built in code with no
        // picture draws nothing.
        assertEquals(0, drawn.getPixel(100, 150));
    }

    @Test
    public void skippingTheGuideOpensTheCamera() {
        main.findViewById(R.id.ll_guide).performClick();
        host.pump(100);
        host.front(ExampleActivity.class).findViewById(R.id.tv_skip).performClick();
        host.pump(100);
        // Finding the camera screen in front is the whole check.
        host.front(TakePhotoActivity.class);
    }

    @Test
    public void mainRoutesTheResultsOfMarking() {
        Intent assess = new Intent(main, MathAutoAssessActivity.class);
        // Each result code received by main after the assessment request 12315 must start the
        // class at the same index: 10086 starts the camera, 12306 the guide, 12315 the support
        // topic and 12316 the guide.
        int[][] routes = {{10086}, {12306}, {12315}, {12316}};
        Class<?>[] expected = {TakePhotoActivity.class, ExampleActivity.class, MathSupportTopicActivity.class, ExampleActivity.class};
        for (int i = 0; i < routes.length; i++) {
            main.startActivityForResult(assess, 12315);
            // Takes the assessment intent off the started list, so the next read sees only what
            // the result started.
            shadowOf(main).getNextStartedActivity();
            shadowOf(main).receiveResult(assess, routes[i][0], null);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals("result " + routes[i][0], expected[i].getName(), next.getComponent().getClassName());
        }
        main.startActivityForResult(assess, 12315);
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(assess, Activity.RESULT_OK, null);
        // RESULT_OK from the assessment starts nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        Intent support = new Intent(main, MathSupportTopicActivity.class);
        main.startActivityForResult(support, 10010);
        shadowOf(main).getNextStartedActivity();
        // Result 10011 from the support topic, requested with code 10010, must send the student
        // back to the camera.
        shadowOf(main).receiveResult(support, 10011, null);
        assertEquals(TakePhotoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Log.d("MainScreenTest", "routes checked");
    }
}
