/*
 * Robolectric tests of what follows marking. Tapping a wrong line's mark opens the result sheet, a
 * pager over the wrong lines showing each line's crop and read text. Each page can send an error
 * report to the server. The confirmed result JSON also feeds the two review screens. Every test
 * starts from the same marked photo, in which 9-3=5 and 8+5=14 are wrong, so the sheet has two
 * pages.
 */
package com.iflytek.icola.module_math;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.icola.lib_base.math.view.LaTexTextView;
import com.iflytek.icola.module_math.modules.auto_assess.MathAssessReviewActivity;
import com.iflytek.icola.module_math.modules.auto_assess.MathAssessReviewActivity2;
import com.iflytek.icola.module_math.modules.auto_assess.MathAutoAssessActivity;
import com.iflytek.icola.module_math.views.MathAssessResultFragment;
import com.iflytek.icola.module_math.widget.TouchLayout;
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private final AppHost host = new AppHost();
    private MathAutoAssessActivity marking;
    private Intent marked;

    @Before
    public void setUp() throws Exception {
        Singletons.resetApp();
        // Only 12+7=19 is right, so the wrong marks carry tags 0 and 1 for 9-3=5 and 8+5=14.
        marking = Marked.paper(host, "12+7=19", "9-3=5", "8+5=14");
    }

    @After
    public void tearDown() {
        host.finishAll();
    }

    /**
     * Clicks the mark whose tag equals the index among wrong lines; right marks have no tag. The
     * first fragment is then taken as the sheet, so an index with no mark leaves the list empty
     * and get(0) throws.
     */
    private MathAssessResultFragment tapWrongMark(int wrongIndex) {
        for (View mark : Marked.marks(marking)) {
            if (Integer.valueOf(wrongIndex).equals(mark.getTag())) {
                mark.performClick();
            }
        }
        host.pump(200);
        return (MathAssessResultFragment) marking.getSupportFragmentManager().getFragments().get(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the current page as the view of the adapter's item at the pager's current position.
     */
    private View page(MathAssessResultFragment sheet) {
        ViewPager pager = sheet.getView().findViewById(R.id.vp_detail_container);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    @Test
    public void aWrongMarkOpensTheSheetOnThatLine() {
        MathAssessResultFragment sheet = tapWrongMark(1);
        // Index 1 is the second of two wrong lines, hence 2 / 2 and the text 8+5=14.
        assertEquals("2 / 2", text(sheet.getView(), R.id.tv_index));
        assertEquals("8+5=14", ((LaTexTextView) page(sheet).findViewById(R.id.ltv_result)).getText().toString());
        ImageView crop = page(sheet).findViewById(R.id.iv_result);
        // A crop of one printed line is wider than it is tall.
        assertTrue(((BitmapDrawable) crop.getDrawable()).getBitmap().getWidth() > ((BitmapDrawable) crop.getDrawable()).getBitmap().getHeight());
        sheet.getView().findViewById(R.id.iv_left).performClick();
        host.pump(500);
        assertEquals("1 / 2", text(sheet.getView(), R.id.tv_index));
        assertEquals("9-3=5", ((TextView) page(sheet).findViewById(R.id.ltv_result)).getText().toString());
        // Going left from the first page stays on 1 / 2, because the pager does not wrap.
        sheet.getView().findViewById(R.id.iv_left).performClick();
        assertEquals("1 / 2", text(sheet.getView(), R.id.tv_index));
        sheet.getView().findViewById(R.id.iv_right).performClick();
        host.pump(500);
        assertEquals("2 / 2", text(sheet.getView(), R.id.tv_index));
        sheet.getView().findViewById(R.id.iv_close).performClick();
        host.pump(100);
        assertTrue(marking.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void reportingAnErrorReachesTheServerAndStaysReported() throws Exception {
        MathAssessResultFragment sheet = tapWrongMark(0);
        page(sheet).findViewById(R.id.report_error_container).performClick();
        // Once the server answers, the page's label switches to the reported text, a toast shows,
        // and one entry lands under feedback_errors. Reopening the sheet on the same line keeps it
        // reported and the report control no longer clickable.
        host.until(() -> "已报错".equals(text(page(sheet), R.id.tv_correct)), 10000);
        assertEquals("反馈已收到 我们将为您进行优化识别", Toasts.latest());
        assertEquals(1, server.data("feedback_errors").list().length);
        sheet.getView().findViewById(R.id.iv_close).performClick();
        host.pump(100);

        MathAssessResultFragment again = tapWrongMark(0);
        assertEquals("已报错", text(page(again), R.id.tv_correct));
        assertFalse(page(again).findViewById(R.id.report_error_container).isClickable());
    }

    @Test
    public void offlineReportsSayHowAndSendNothing() {
        MathAssessResultFragment sheet = tapWrongMark(0);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the report is never sent. A toast shows, feedback_errors has no
        // listing at all, and the label stays unchanged.
        shadowOf(cm).setActiveNetworkInfo(null);
        page(sheet).findViewById(R.id.report_error_container).performClick();
        host.pump(500);
        assertEquals("网络异常，请检查网络后重试！", Toasts.latest());
        assertNull(server.data("feedback_errors").list());
        assertEquals("识别有误", text(page(sheet), R.id.tv_correct));
    }

    @Test
    public void theReviewScreensShowMarkedPhotos() {
        marking.findViewById(R.id.ll_scann_success).performClick();
        host.pump(100);
        // Confirming marking yields the result JSON that both review screens take.
        String json = shadowOf(marking).getResultIntent().getStringExtra(MathAutoAssessActivity.KEY_RESULT);

        Intent one = new Intent(RuntimeEnvironment.getApplication(), MathAssessReviewActivity.class).putExtra("result_str", json);
        MathAssessReviewActivity review = (MathAssessReviewActivity) host.start(one);
        host.pump(1000);
        TouchLayout touch = review.findViewById(R.id.touch_layout);
        // The four children are the photo plus three marks.
        assertEquals(4, touch.getChildCount());
        assertMarksTellRightFromWrong(review);
        host.finishAll();

        ArrayList<String> photos = new ArrayList<>();
        photos.add(json);
        photos.add(json);
        // The pager screen gets two copies of the same JSON and opens on position 1.
        MathAssessReviewActivity2.start(host.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class)), photos, 1);
        host.pump(1000);
        MathAssessReviewActivity2 pager = host.front(MathAssessReviewActivity2.class);
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertMarksTellRightFromWrong(pager);
    }

    /** A right line (no tag) shows its tick only; a wrong line its frame without a tick. */
    private static void assertMarksTellRightFromWrong(Activity screen) {
        List<View> marks = Marked.marks(screen);
        assertEquals(3, marks.size());
        for (View mark : marks) {
            // A tag means a wrong line. The frame must show exactly on wrong lines and the tick
            // exactly on right ones. The question icon may never show on a right one.
            boolean wrong = mark.getTag() != null;
            assertEquals(wrong, mark.findViewById(R.id.view_rect).getVisibility() == View.VISIBLE);
            assertEquals(!wrong, mark.findViewById(R.id.iv_correct).getVisibility() == View.VISIBLE);
            assertTrue(wrong || mark.findViewById(R.id.iv_question).getVisibility() != View.VISIBLE);
        }
    }
}
