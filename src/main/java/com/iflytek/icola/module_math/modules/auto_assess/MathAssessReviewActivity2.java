/*
 * Pages through several graded pictures in a ViewPager, one JSON string per page, starting at the
 * requested position. The work and student ids, when given, go to PicFragmentAdapter together with
 * the list. When a FeedBackErrorSuccessEvent arrives on the main thread, the matching question in
 * the page's JSON is flagged as reported. The updated list is then passed back to the adapter.
 */
package com.iflytek.icola.module_math.modules.auto_assess;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.iflytek.icola.lib_student_base.baseactivity.StudentBaseMvpActivity;
import com.iflytek.icola.lib_utils.CommonUtils;
import com.iflytek.icola.lib_utils.MyLogUtil;
import com.iflytek.icola.module_math.R;
import com.iflytek.icola.module_math.modules.auto_assess.adapters.PicFragmentAdapter;
import com.iflytek.icola.module_math.modules.auto_assess.event.FeedBackErrorSuccessEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看自动批改结果 第二版
 */

public class MathAssessReviewActivity2 extends StudentBaseMvpActivity {

    // 布局相关必须变量
    private TextView tv_title;
    private ViewPager viewPager;

    // 必要变量
    private PicFragmentAdapter mAdapter;
    /**
     * Each entry is one page's result JSON with a "ques" array. The event handler rewrites entries
     * in place.
     */
    private ArrayList<String> mJsons;
    /**
     * Defaults to the first page when the extra is absent.
     */
    private int mPosition;
    /**
     * Null when the shorter start overload was used, and passed to the adapter as is.
     */
    private String mWorkId;
    private String mStudentId;

    // 旁支变量
    private static final String JSONS = "jsons";
    private static final String POSITION = "position";
    private static final String KEY_WORK_ID = "workid";
    private static final String KEY_STUDENT_ID = "studentid";

    @Override
    public int layoutId() {
        return R.layout.math_activity_review2;
    }

    /**
     * Leaves the work and student ids unset.
     */
    public static void start(Context context, ArrayList<String> jsons, int position) {
        Intent intent = new Intent(context, MathAssessReviewActivity2.class);
        intent.putStringArrayListExtra(JSONS, jsons);
        intent.putExtra(POSITION, position);
        context.startActivity(intent);
    }

    public static void start(Context context, ArrayList<String> jsons, int position, String workId, String studentId) {
        Intent intent = new Intent(context, MathAssessReviewActivity2.class);
        intent.putStringArrayListExtra(JSONS, jsons);
        intent.putExtra(POSITION, position);
        intent.putExtra(KEY_WORK_ID, workId);
        intent.putExtra(KEY_STUDENT_ID, studentId);
        context.startActivity(intent);
    }

    @Override
    public int setStatusBarColorIfSupport() {
        return getResources().getColor(R.color.math_do_work_header_color);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mJsons = intent.getStringArrayListExtra(JSONS);
            mPosition = intent.getIntExtra(POSITION, 0);
            mWorkId = intent.getStringExtra(KEY_WORK_ID);
            mStudentId = intent.getStringExtra(KEY_STUDENT_ID);
        }
    }

    @Override
    public void initView() {
        tv_title = $(R.id.tv_title);
        tv_title.setText("作业详情");

        $(R.id.v_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = $(R.id.viewPager);
        mAdapter = new PicFragmentAdapter(getSupportFragmentManager(), mJsons, mWorkId, mStudentId);
        viewPager.setAdapter(mAdapter);
        // Set after the adapter so the page exists when it is selected.
        viewPager.setCurrentItem(mPosition);
    }

    /**
     * 收到反馈成功后的事件
     * 刷新界面
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedBackErrorSuccessEvent(FeedBackErrorSuccessEvent event) {
        if (CommonUtils.isEmpty(mJsons)) {
            return;
        }

        // imageIndex picks the page and questionIndex the entry in that page's "ques" array. For
        // example, 1 and 2 flag mJsons[1].ques[2].
        int fragmentPageIndex = event.getImageIndex();
        int questionIndex = event.getQuestionIndex();

        String jsonStr = mJsons.get(fragmentPageIndex);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.optJSONArray("ques");
            JSONObject object = jsonArray.optJSONObject(questionIndex);
            object.put("isfeedback", true);

            jsonArray.put(questionIndex, object);
            jsonObject.put("ques", jsonArray);
            // The page is stored back as re-serialized text so anything rebuilt from mJsons sees
            // the new flag.
            mJsons.set(fragmentPageIndex, jsonObject.toString());

            if (mAdapter != null) {
                // Passes the updated list to the adapter.
                mAdapter.setJsons(mJsons);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            MyLogUtil.e(TAG, "JSONException", e);

        } catch (Exception e) {
            // A missing "ques" array or question entry ends up here as a NullPointerException and
            // is only logged.
            e.printStackTrace();
            MyLogUtil.e(TAG, "Exception", e);
        }
    }

}
