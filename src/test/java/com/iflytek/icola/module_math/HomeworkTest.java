/*
 * End-to-end Robolectric tests of the math homework screens, driven through the router and the
 * stub server. `setUp` resets singletons, grants camera and storage permissions and starts a plain
 * `Activity` as `home`, from which routes are opened; `tearDown` finishes every activity.
 * `openWork` opens a work, skipping the introduction, and waits for its details. `addMarkedPhoto`
 * walks the add tile, album, picker and marking screens back to the work. `host.fronts` records
 * the simple names of the activities that came to the front, in order, which the introduction
 * checks rely on.
 */
package com.iflytek.icola.module_math;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.ImageSelectorActivity;
import com.fenbevel.TakePhotoActivity;
import com.iflytek.edu.zzy.modules.main.StudentMainActivity;
import com.iflytek.icola.lib_base.views.CommonAlertDialog;
import com.iflytek.icola.lib_router.router.ui.UIRouterManager;
import com.iflytek.icola.module_math.modules.auto_assess.MathAssessReviewActivity2;
import com.iflytek.icola.module_math.modules.auto_assess.MathAutoAssessActivity;
import com.iflytek.icola.module_math.modules.auto_assess.MathDoWorkActivity;
import com.iflytek.icola.module_math.modules.auto_assess.MathIntroductionActivity;
import com.iflytek.icola.module_math.modules.auto_assess.MathSupportTopicActivity;
import com.iflytek.icola.module_math.app.MathApplication;
import com.iflytek.testsupport.AppHost;
import com.iflytek.testsupport.Pictures;
import com.iflytek.testsupport.Singletons;
import com.iflytek.testsupport.Views;
import com.iflytek.testsupport.StubServerRule;
import com.iflytek.testsupport.Toasts;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeworkTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private final AppHost host = new AppHost();
    private Activity home;

    @Before
    public void setUp() {
        Singletons.resetApp();
        // Granted up front so the camera and album steps run without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = host.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
    }

    @After
    public void tearDown() {
        host.finishAll();
    }

    private MathDoWorkActivity openWork(String workId) {
        Bundle extras = new Bundle();
        extras.putString("student_id", "s1");
        extras.putString("work_id", workId);
        assertTrue(UIRouterManager.getInstance().openUri(home, "module_math://iCola", extras));
        host.pump(300);
        if (host.front() instanceof MathIntroductionActivity) {
            host.front().finish();
            host.pump(100);
        }
        MathDoWorkActivity work = host.front(MathDoWorkActivity.class);
        host.until(() -> !"做作业".equals(title(work)), 10000);
        return work;
    }

    private static String title(Activity work) {
        return ((TextView) work.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * The grid holds one more item than there are photos: the add tile at the last position, which
     * `addMarkedPhoto` taps at index `photos(work)`.
     */
    private static int photos(MathDoWorkActivity work) {
        return ((RecyclerView) work.findViewById(R.id.recycler_view)).getAdapter().getItemCount() - 1;
    }

    /** Adds a marked photo the way a pupil does: add, album, pick, marking, done. */
    private void addMarkedPhoto(MathDoWorkActivity work) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The picture holds three sums and is written where the album picker will list it.
        Pictures.paper(new File(pictures, "homework.jpg"), "12+7=19", "9-3=5", "6x4=24");
        RecyclerView grid = work.findViewById(R.id.recycler_view);
        grid.findViewHolderForAdapterPosition(photos(work)).itemView.findViewById(R.id.iv_img).performClick();
        host.pump(200);
        host.front(TakePhotoActivity.class).findViewById(R.id.iv_album).performClick();
        host.pump(200);
        // Picks the first entry of the album's list.
        shadowOf(Views.find(host.front(ImageSelectorActivity.class).getWindow().getDecorView(), ListView.class)).performItemClick(0);
        host.pump(200);
        MathAutoAssessActivity marking = host.front(MathAutoAssessActivity.class);
        // Marking is done once the question-count title has text; this wait allows up to 20000.
        host.until(() -> ((TextView) marking.findViewById(R.id.tv_title_num)).getText().length() > 0, 20000);
        marking.findViewById(R.id.ll_scann_success).performClick();
        // Confirming the marking must return to the same work activity instance.
        host.until(() -> host.front() == work, 5000);
        host.pump(300);
    }

    @Test
    public void theRouteOpensTheWorkWithItsTitleAndTipAndTheIntroductionOncePerStudent() {
        openWork("w1001");
        // The introduction opens over the first work screen and is closed, after which the work is
        // in front again.
        assertEquals("[Activity, MathDoWorkActivity, MathIntroductionActivity, MathDoWorkActivity]", host.fronts.toString());
        MathDoWorkActivity work = host.front(MathDoWorkActivity.class);
        assertEquals("20以内加减法", title(work));
        assertEquals("完成课本第12页的口算题，拍照提交", ((TextView) work.findViewById(R.id.tv_tip)).getText().toString());
        work.finish();
        host.pump(100);
        openWork("w1002");
        // On the second work for the same student, the introduction must not appear again.
        assertEquals("the introduction shows once per student", 1, host.fronts.stream().filter("MathIntroductionActivity"::equals).count());
        assertEquals(View.VISIBLE, host.front().findViewById(R.id.audio_play).getVisibility());
    }

    @Test
    @Config(application = MathApplication.class)
    public void theRunAloneStartOpensTheHomeworkScreen() {
        host.start(new Intent(RuntimeEnvironment.getApplication(), MathRunAloneActivity.class));
        host.pump(300);
        // Closes whatever screen is in front first, then expects a homework screen showing the
        // sample title.
        host.front().finish();
        host.pump(100);
        MathDoWorkActivity work = host.front(MathDoWorkActivity.class);
        host.until(() -> "口算练习（示例）".equals(title(work)), 10000);
    }

    @Test
    public void markedPhotosAreKeptDeletedReviewedAndHandedIn() throws Exception {
        MathDoWorkActivity work = openWork("w1001");
        work.findViewById(R.id.btn_submit).performClick();
        // Submitting with no photo only shows a toast asking to finish the work first.
        assertEquals("请先完成作业再提交哦~", Toasts.latest());

        addMarkedPhoto(work);
        assertEquals(1, photos(work));
        // Finishing and reopening the same work checks that the photo is kept.
        work.finish();
        host.pump(100);
        work = openWork("w1001");
        assertEquals("the photo survives a restart", 1, photos(work));

        RecyclerView grid = work.findViewById(R.id.recycler_view);
        // Tapping a photo opens the review screen, which is closed again straight away.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img).performClick();
        host.pump(300);
        host.front(MathAssessReviewActivity2.class).finish();
        host.pump(100);

        addMarkedPhoto(work);
        assertEquals(2, photos(work));
        // Deletes the photo at position 1, leaving one.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_del).performClick();
        host.pump(100);
        assertEquals(1, photos(work));

        work.findViewById(R.id.btn_submit).performClick();
        CommonAlertDialog ask = (CommonAlertDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog counts 3 questions with 2 correct. This matches the three sums drawn,
        // one of which, `9-3=5`, is wrong.
        assertEquals("你一共拍了3题，正确2题，确定提交吗？", ((TextView) ask.findViewById(R.id.tv_dialog_message)).getText().toString());
        ask.findViewById(R.id.btn_positive).performClick();
        // The stub server stores the hand-in under `submissions/w1001.json`, which must contain
        // the wrong sum.
        host.until(() -> server.data("submissions/w1001.json").exists(), 10000);
        String submission = server.read("submissions/w1001.json");
        assertTrue(submission, submission.contains("9-3=5"));
        host.until(() -> "提交成功".equals(Toasts.latest()), 5000);
        assertTrue("an accepted hand-in shows the success toast", toastShowsSuccess());

        // Submits through the student route for a work id the server does not know, with an empty
        // picture list. This must end in the `作业不存在` toast without the success icon.
        Bundle unknown = new Bundle();
        unknown.putString("homework_id", "no-such-work");
        unknown.putParcelableArrayList("math_pics", new ArrayList<>());
        assertTrue(UIRouterManager.getInstance().openUri(home, "app_student://submit_math_rapid_homework", unknown));
        host.until(() -> "作业不存在".equals(Toasts.latest()), 10000);
        assertFalse("a rejected hand-in shows no success", toastShowsSuccess());
    }

    private static boolean toastShowsSuccess() {
        // Success is judged by the icon in the latest toast's custom view being visible.
        return ShadowToast.getLatestToast().getView().findViewById(com.iflytek.icola.lib_base.R.id.iv_icon).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theSupportPageReturnsAndMainOpensTheCamera() {
        StudentMainActivity main = (StudentMainActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), StudentMainActivity.class));
        // Opens the support page for a result with request code 10010. Pressing back on it must
        // bring `TakePhotoActivity` to the front, which `host.front(TakePhotoActivity.class)`
        // checks.
        MathSupportTopicActivity.startForResult(main, 10010);
        host.pump(200);
        host.front(MathSupportTopicActivity.class).onBackPressed();
        host.pump(300);
        host.front(TakePhotoActivity.class);
    }
}
