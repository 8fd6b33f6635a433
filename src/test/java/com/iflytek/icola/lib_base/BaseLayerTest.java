/*
 * Robolectric tests of the shared base layer and its utilities. For the MVP activity and fragment
 * bases they check the order of init callbacks, EventBus delivery, and tracking in ActivityManager
 * across a recreation. Further tests cover the RecyclerView scroll helper, a header widget's
 * clicks, the alert dialog builder and the UI router. The last test covers the disk cache, the DES
 * cipher, the MD5 helper and the application class. Two recording subclasses log the base's calls
 * for the tests to compare. There is no shared setup; each test builds its own activities through
 * Robolectric.
 */
package com.iflytek.icola.lib_base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.edu.zzy.modules.main.StudentMainActivity;
import com.iflytek.icola.lib_base.app.ActivityManager;
import com.iflytek.icola.lib_base.ui.fragment.BaseMvpFragment;
import com.iflytek.icola.lib_base.ui.widget.header.BaseHeader;
import com.iflytek.icola.lib_base.views.CommonAlertDialog;
import com.iflytek.icola.lib_base.views.recyclerview.utils.RecyclerViewUtils;
import com.iflytek.icola.lib_router.router.ui.UIRouterManager;
import com.iflytek.icola.lib_student_base.baseactivity.StudentBaseMvpActivity;
import com.iflytek.icola.lib_utils.CipherUtil;
import com.iflytek.icola.lib_utils.MD5;
import com.iflytek.icola.lib_utils.disk_cache.DiskCacheManager;
import com.iflytek.icola.module_math.modules.auto_assess.model.MathHomeworkCache;
import com.iflytek.icola.module_math.modules.auto_assess.model.MathPicModel;
import com.iflytek.xrx.lib_header.LeftIconRightTextHeader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    /** A screen of the app's kind that records the base's calls. */
    public static class RecordingActivity extends StudentBaseMvpActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        public int layoutId() {
            return R.layout.layout_common_header;
        }

        @Override
        public void initData() {
            // Logs whether tv_title can be found, so "initData:true" shows that the layout is
            // already set before initData runs.
            calls.add("initData:" + (findViewById(R.id.tv_title) != null));
        }

        @Override
        public void initView() {
            calls.add("initView");
        }

        @Override
        public void initEvent() {
            calls.add("initEvent");
        }

        @Subscribe
        public void onText(String text) {
            calls.add("event:" + text);
        }
    }

    /**
     * Appends D, V and E as initData, initView and initEvent run, so the test can read their
     * order; initView looks up tv_content through the base's $ helper.
     */
    public static class RecordingFragment extends BaseMvpFragment {
        TextView content;
        String order = "";

        @Override
        public int layoutId() {
            return R.layout.layout_feedback_toast;
        }

        @Override
        public void initData() {
            order += "D";
        }

        @Override
        public void initView() {
            order += "V";
            content = $(R.id.tv_content);
        }

        @Override
        public void initEvent() {
            order += "E";
        }
    }

    @Test
    public void activitiesRunTheirStepsInOrderAndHearEventBusPosts() {
        // setup takes the activity through create, start and resume, after which data, view and
        // event must have run in that order.
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        assertEquals("[initData:true, initView, initEvent]", activity.calls.toString());
        EventBus.getDefault().post("hello");
        // The post lands as the fourth entry, index 3, which proves the base registered the
        // activity during setup.
        assertEquals("event:hello", activity.calls.get(3));
    }

    @Test
    public void aScreenRecreatedInTheSameProcessIsTrackedAgainAndFinishesNothing() {
        // Fixes the process id so the recreation below happens in the same process as the first
        // creation.
        ShadowProcess.setPid(4321);
        ActivityController<RecordingActivity> behind = Robolectric.buildActivity(RecordingActivity.class).setup();
        RecordingActivity front = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        // Recreating the screen behind must not finish the one in front; the new instance must be
        // in the activity stack and still hear EventBus posts.
        behind.recreate();
        assertFalse("the screen in front stays", front.isFinishing());
        RecordingActivity recreated = behind.get();
        assertTrue(ActivityManager.getActivityManager().getActivityStack().contains(recreated));
        EventBus.getDefault().post("again");
        assertTrue(recreated.calls.toString(), recreated.calls.contains("event:again"));
    }

    @Test
    public void aListScrollsUpUntilTheAskedItemShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        list.setLayoutManager(layout);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("第" + position + "题");
            }

            @Override
            public int getItemCount() {
                // Thirty rows of 100 px in a 500 px list, so about five rows show at once.
                return 30;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
        // Scrolling to row 20 puts row 5 far above the screen before the helper runs.
        list.scrollToPosition(20);
        // Runs the pending layout so the scroll has taken effect before the helper reads
        // positions.
        shadowOf(activity.getMainLooper()).idle();
        RecyclerViewUtils.makeItemVisibleInScreen(list, layout, 5);
        shadowOf(activity.getMainLooper()).idle();
        // Passes when row 5 lies between the first and last completely visible rows; the message
        // shows that range.
        assertTrue(layout.findFirstCompletelyVisibleItemPosition() + ".." + layout.findLastCompletelyVisibleItemPosition(),
                layout.findFirstCompletelyVisibleItemPosition() <= 5 && 5 <= layout.findLastCompletelyVisibleItemPosition());
    }

    @Test
    public void fragmentsInflateTheirLayoutAndFindTheirViews() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecordingFragment fragment = new RecordingFragment();
        // commitNow runs the fragment's lifecycle at once, so order and content are already set
        // when the assertions run.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("DVE", fragment.order);
        assertEquals(R.id.tv_content, fragment.content.getId());
        assertEquals(host, fragment.getActivity());
    }

    @Test
    public void headerClicksReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LeftIconRightTextHeader header = new LeftIconRightTextHeader(activity);
        final List<String> clicks = new ArrayList<>();
        header.setOnTitleClickListener(new BaseHeader.OnTitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                clicks.add("left");
            }

            @Override
            public void onRightClick(View view) {
                clicks.add("right");
            }
        });
        // The left view and the right text must each reach their own listener method, in click
        // order.
        header.findViewById(R.id.v_left).performClick();
        header.getTvRight().performClick();
        assertEquals("[left, right]", clicks.toString());
    }

    @Test
    public void alertButtonsCloseTheDialogAndRunTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        // The builder takes a title, a message and two buttons, each with a click listener.
        CommonAlertDialog dialog = new CommonAlertDialog.Builder(activity).setTitle("提交作业").setMessage("确定吗？")
                .setNegativeText("取消", v -> clicks.add("negative"))
                .setPositiveText("确定", v -> clicks.add("positive")).build();
        dialog.show();
        assertEquals("确定吗？", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        // The positive button both runs its listener and dismisses the dialog, so the dialog is
        // shown again before the negative click.
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.btn_negative).performClick();
        assertEquals("[positive, negative]", clicks.toString());
        // Both shows used the same dialog instance, which is still the latest one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theRouterOpensTheRegisteredModulePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromLogin", true);
        // A registered host returns true and starts its activity carrying the bundle's extras; an
        // unknown host returns false.
        assertTrue(UIRouterManager.getInstance().openUri(activity, "app_student://student_main", bundle));
        android.content.Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentMainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isFromLogin", false));
        assertFalse(UIRouterManager.getInstance().openUri(activity, "app_student://nowhere", null));
    }

    @Test
    public void utilitiesCacheEncryptAndDigest() {
        MathPicModel pic = new MathPicModel();
        pic.setPicPath("/sdcard/p.jpg");
        pic.setCorrectCount(2);
        // The cache is keyed by class and key "w1": saved, read back field by field, cleared, and
        // then read as null.
        DiskCacheManager.getInstance().saveCacheData(new MathHomeworkCache("w1", Collections.singletonList(pic)), "w1");
        MathHomeworkCache cache = DiskCacheManager.getInstance().getCacheData(MathHomeworkCache.class, "w1");
        assertEquals("/sdcard/p.jpg", cache.getMathPics().get(0).getPicPath());
        assertEquals(2, cache.getMathPics().get(0).getCorrectCount());
        assertTrue(DiskCacheManager.getInstance().clearDiskCache(MathHomeworkCache.class, "w1"));
        assertNull(DiskCacheManager.getInstance().getCacheData(MathHomeworkCache.class, "w1"));

        // The ciphertext must differ from the input and decrypt back to it exactly.
        String secret = CipherUtil.desEncrypt("pass123");
        assertNotEquals("pass123", secret);
        assertEquals("pass123", CipherUtil.desDecrypt(secret));

        // MD5 of "abc" must come back as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5Code("abc"));
        assertTrue(RuntimeEnvironment.getApplication() instanceof com.iflytek.edu.zzy.StudentApplication);
    }
}
