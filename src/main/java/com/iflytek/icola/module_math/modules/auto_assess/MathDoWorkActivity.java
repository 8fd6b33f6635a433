/*
 * Screen where a student builds a math homework from photographed pages and submits it. Intent
 * extras give the student, work and title; initData restores earlier assessed pictures from a disk
 * cache keyed by work id, and initView asks the presenter for work info that later fills the title
 * and the spoken or written tip. Each new picture comes from a take-photo screen followed by an
 * auto-assess screen, both answered in onActivityResult. Each picture is appended to mPictureList,
 * with its counts mirrored at the same index in correctCounts and totalCounts. Each change is
 * written back by saveToCache and broadcast by router; submit sums the counts, asks for
 * confirmation and hands the list on by router.
 */
package com.iflytek.icola.module_math.modules.auto_assess;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.icola.lib_base.helpers.ToastHelper;
import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.views.CommonAlertDialog;
import com.iflytek.icola.lib_base.views.CommonToast;
import com.iflytek.icola.lib_base.views.GridSpacingItemDecoration;
import com.iflytek.icola.lib_router.RouterUrls;
import com.iflytek.icola.lib_router.router.ui.UIRouterManager;
import com.iflytek.icola.lib_student_base.baseactivity.StudentBaseMvpActivity;
import com.iflytek.icola.lib_utils.CommonUtils;
import com.iflytek.icola.lib_utils.MyLogUtil;
import com.iflytek.icola.lib_utils.disk_cache.DiskCacheManager;
import com.iflytek.icola.module_math.R;
import com.iflytek.icola.module_math.modules.auto_assess.adapters.MathPicAdapter;
import com.iflytek.icola.module_math.modules.auto_assess.event.FeedBackErrorSuccessEvent;
import com.iflytek.icola.module_math.modules.auto_assess.iview.IMathDoWorkView;
import com.iflytek.icola.module_math.modules.auto_assess.model.MathHomeworkCache;
import com.iflytek.icola.module_math.modules.auto_assess.model.MathPicModel;
import com.iflytek.icola.module_math.modules.auto_assess.presenter.MathDoWorkPresenter;
import com.iflytek.icola.module_math.modules.auto_assess.vo.response.MathDoWorkResponse;
import com.iflytek.icola.module_math.utils.SPHelper;
import com.iflytek.speech.media.AudioPlayView;
import com.iflytek.xrx.lib_header.LeftIconHeader;
import com.fenbevel.TakePhotoActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MathDoWorkActivity extends StudentBaseMvpActivity implements IMathDoWorkView {

    /**
     * Request code for the auto-assess screen; its result code is also compared against
     * KEY_TAKE_PHOTO_CODE to mean "take another photo".
     */
    private static final int KEY_AUTO_ASSESS_CODE = 12315;
    private static final int KEY_TAKE_PHOTO_CODE = 10086;
    private static final String EXTRA_STUDENT_ID = "student_id";
    private static final String EXTRA_WORK_ID = "work_id";
    private static final String EXTRA_WORK_TITLE = "work_title";
    /**
     * Extra key passed to TakePhotoActivity and used to read the returned list of image paths.
     */
    private static final String KEY_PHOTO = "photo";
    private RecyclerView mRecyclerView;
    private AudioPlayView mAudioPlayView;
    private TextView mTvTitle;
    private TextView mTvTip;
    private TextView mBtnSubmit;
    /**
     * Pictures shown by the adapter; initData may replace this list with the cached one, so the
     * adapter must be built after that.
     */
    private List<MathPicModel> mPictureList = new ArrayList<>();
    private MathPicAdapter mMathPicAdapter;
    private MathDoWorkPresenter mathDoWorkPresenter;
    /**
     * Sums filled by count() just before the submit dialog reads them.
     */
    private int mCorrectCount;
    private int mTotalCount;
    /**
     * When true, exitConfirm leaves without asking.
     */
    private boolean isSubmit = false;
    private String mStudentId;
    private String mWorkId;
    private String mWorkTitle;
    /**
     * String forms of each picture's correct and total counts, at the same index as the picture in
     * mPictureList; count() reads them by that index.
     */
    private List<String> correctCounts = new ArrayList<>();
    private List<String> totalCounts = new ArrayList<>();


    public static void start(Context context, String studentId, String workId, String workTitle) {
        start(context, studentId, workId, workTitle, false);
    }

    /**
     * When isNewHomework is set, FLAG_ACTIVITY_CLEAR_TOP finishes any activities stacked above an
     * existing instance of this screen in the task.
     */
    public static void start(Context context, String studentId, String workId, String workTitle, boolean isNewHomework) {
        Intent intent = new Intent(context, MathDoWorkActivity.class);
        intent.putExtra(EXTRA_STUDENT_ID, studentId);
        intent.putExtra(EXTRA_WORK_ID, workId);
        intent.putExtra(EXTRA_WORK_TITLE, workTitle);
        if (isNewHomework) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any tip audio still playing before the view goes away.
        if (mAudioPlayView != null) {
            mAudioPlayView.releaseAudio();
        }
        // Ends delivery of FeedBackErrorSuccessEvent to onFeedBackErrorSuccessEvent.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int setStatusBarColorIfSupport() {
        return getResources().getColor(R.color.math_do_work_header_color);
    }

    @Override
    public int layoutId() {
        return R.layout.math_activity_do_work;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mStudentId = intent.getStringExtra(EXTRA_STUDENT_ID);
            mWorkId = intent.getStringExtra(EXTRA_WORK_ID);
            mWorkTitle = intent.getStringExtra(EXTRA_WORK_TITLE);
        }
        // The first-run flag is stored per student and cleared before the tutorial opens, so the
        // tutorial appears only once for that student.
        if (SPHelper.isFirstDoMathHomework(this, mStudentId)) {
            SPHelper.setFirstDoMathHomeworkDone(this, mStudentId);
            MathIntroductionActivity.start(this);
        }
        // A cache entry exists only if saveToCache stored a non-empty list for this work id.
        MathHomeworkCache mathHomeworkCache = DiskCacheManager.getInstance().getCacheData(MathHomeworkCache.class, mWorkId);
        if (mathHomeworkCache != null && mathHomeworkCache.getMathPics() != null) {
            mPictureList = mathHomeworkCache.getMathPics();
            // Rebuild the count lists from the cached models so they line up with mPictureList
            // index by index.
            for (MathPicModel mathPicModel : mPictureList) {
                correctCounts.add(String.valueOf(mathPicModel.getCorrectCount()));
                totalCounts.add(String.valueOf(mathPicModel.getTotalCount()));
            }
        }
        MyLogUtil.d(TAG, mStudentId + "/" + mWorkId);
        mMathPicAdapter = new MathPicAdapter(mPictureList, true);
    }

    @Override
    public void initView() {
        mHeader = $(R.id.header);
        // The header is expected to be a LeftIconHeader; its title view shows a default until
        // setContent may replace it.
        mTvTitle= ((LeftIconHeader)mHeader).getTvTitle();
        if (TextUtils.isEmpty(mWorkTitle)) {
            mTvTitle.setText("做作业");
        } else {
            mTvTitle.setText(mWorkTitle);
        }
        mTvTip = $(R.id.tv_tip);
        mAudioPlayView = $(R.id.audio_play);
        mAudioPlayView.hideDelete(true);
        mBtnSubmit = $(R.id.btn_submit);
        mRecyclerView = $(R.id.recycler_view);
        mRecyclerView.setAdapter(mMathPicAdapter);
        // Posted so the grid is sized after layout; before then the measured width is 0 and
        // autoFitItem would compute no columns.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                autoFitItem();
            }
        });
        if (mathDoWorkPresenter == null) {
            mathDoWorkPresenter = new MathDoWorkPresenter(this);
        }
        // The answer arrives in onMathDoWorkReturn or onMathDoWorkError.
        mathDoWorkPresenter.getWorkInfo(mWorkId, mStudentId);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        $(R.id.v_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitConfirm();
            }
        });
        mMathPicAdapter.setItemClickListener(new MathPicAdapter.ItemClickListener() {
            @Override
            public void onAddClick() {
                if (mPictureList.size() >= 9) {  //限制图片的数量为九张
                    ToastHelper.showCommonToast(MathDoWorkActivity.this, "最多添加9张图片", CommonToast.TYPE_DEFAULT);
                } else {
                    enterTakePhoto();
                }
                // Stops the tip audio whenever the add tile is tapped, even when the nine-picture
                // limit blocks the camera.
                if (mAudioPlayView != null) {
                    mAudioPlayView.releaseAudio();
                }
            }

            @Override
            public void onPicClick(int position) {
                // Every picture's result JSON is passed so the review screen can page through all
                // of them, starting at position.
                ArrayList<String> stringList = new ArrayList<>();
                for (int i = 0; i < mPictureList.size(); i++) {
                    stringList.add(mPictureList.get(i).getJsonStr());
                }
                MathAssessReviewActivity2.start(MathDoWorkActivity.this, stringList, position);
            }

            @Override
            public void onDelete(int position) {
                // Removes the counts at the deleted position so later count() sums stay in step
                // with picture positions; saveToCache then stores mPictureList as it stands.
                correctCounts.remove(position);
                totalCounts.remove(position);
                saveToCache();
            }
        });

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the commit route before the confirmation dialog is shown.
                UIRouterManager.getInstance().openUri(MathDoWorkActivity.this,
                        RouterUrls.MATH_TRAINING_DOWORK_COMMIT, null);
                submit();
            }
        });
    }


    @Override
    public void onMathDoWorkStart() {

    }

    @Override
    public void onMathDoWorkReturn(MathDoWorkResponse mathDoWorkResponse) {
        // A response that is not OK is ignored, leaving the default title and tip.
        if (!mathDoWorkResponse.isOK()) {
            return;
        }
        setContent(mathDoWorkResponse);
    }

    @Override
    public void onMathDoWorkError(ApiException apiException) {
    }

    @Override
    public void onBackPressed() {
        exitConfirm();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedBackErrorSuccessEvent(FeedBackErrorSuccessEvent event) {
        // Marks one question of one picture as already reported by rewriting that picture's stored
        // JSON and saving the list again.
        if (CommonUtils.isEmpty(mPictureList)) return;
        int imageIndex = event.getImageIndex();
        int questionIndex = event.getQuestionIndex();
        // imageIndex must be a valid picture position; an out-of-range index, a missing "ques"
        // array or a missing question throws, is logged by the general catch, and the stored JSON
        // stays as it was.
        MathPicModel mathPicModel = mPictureList.get(imageIndex);
        String jsonStr = mathPicModel.getJsonStr();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray quesArray = jsonObject.optJSONArray("ques");
            JSONObject quesObj = quesArray.optJSONObject(questionIndex);
            quesObj.put("isfeedback", true);
            quesArray.put(questionIndex, quesObj);
            jsonObject.put("ques", quesArray);
            // The model is changed in place; setting it back at imageIndex keeps the same object
            // in the list.
            mathPicModel.setJsonStr(jsonObject.toString());
            mPictureList.set(imageIndex, mathPicModel);
            saveToCache();
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogUtil.e(TAG, "JSONException", e);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogUtil.e(TAG, "Exception", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the first returned path is sent for assessment.
        if (requestCode == KEY_TAKE_PHOTO_CODE && resultCode == RESULT_OK && (intent != null)) {
            List<String> pathIds = intent.getStringArrayListExtra(KEY_PHOTO);
            boolean isFromTakePicture = intent.getBooleanExtra(TakePhotoActivity.EXTRA_IS_FROM_TAKE_PICTURE, false);
            MathAutoAssessActivity.startForResult(this, pathIds.get(0), isFromTakePicture, KEY_AUTO_ASSESS_CODE);
        } else if (requestCode == KEY_AUTO_ASSESS_CODE && resultCode == RESULT_CANCELED) {
            //nothing to do
        } else if (requestCode == KEY_AUTO_ASSESS_CODE && resultCode == KEY_TAKE_PHOTO_CODE) {
            // The auto-assess screen asked for a retake, so the camera opens again.
            enterTakePhoto();
        } else if (requestCode == KEY_AUTO_ASSESS_CODE && resultCode == RESULT_OK) {
            // On success the extras build a new picture; missing counts default to 0, which adds
            // nothing to the submit totals.
            String imagePath = intent.getStringExtra(MathAutoAssessActivity.KEY_PIC);
            String jsonStr = intent.getStringExtra(MathAutoAssessActivity.KEY_RESULT);
            int correctCount = intent.getIntExtra(MathAutoAssessActivity.KEY_CORRECT_COUNT, 0);
            // Counts are appended together with the picture added below, keeping all three lists
            // the same length.
            correctCounts.add(String.valueOf(correctCount));
            int totalCount = intent.getIntExtra(MathAutoAssessActivity.KEY_TOTAL_COUNT, 0);
            totalCounts.add(String.valueOf(totalCount));
            String logId = intent.getStringExtra(MathAutoAssessActivity.KEY_LOGID);
            String oriJson = intent.getStringExtra(MathAutoAssessActivity.KEY_JSON);
            MathPicModel mathPicModel = new MathPicModel();
            mathPicModel.setPicPath(imagePath);//本地图片地址
            mathPicModel.setJsonStr(jsonStr);//批改结果
            mathPicModel.setCorrectCount(correctCount);
            mathPicModel.setTotalCount(totalCount);
            mathPicModel.setLogId(logId);
            mathPicModel.setOriJson(oriJson);
            mPictureList.add(mathPicModel);
            mMathPicAdapter.notifyDataSetChanged();
            saveToCache();
        } else if (requestCode == KEY_AUTO_ASSESS_CODE && resultCode == MathAutoAssessActivity.KEY_HELP) {
            MathIntroductionActivity.start(this);
        } else if (requestCode == KEY_AUTO_ASSESS_CODE && resultCode == MathAutoAssessActivity.KEY_SUPPORT) {
            MathSupportTopicActivity.start(this);
        }
    }

    private void enterTakePhoto() {
        TakePhotoActivity.startForResult(this, KEY_PHOTO, KEY_TAKE_PHOTO_CODE, true);
    }

    private void exitConfirm() {
        // Leaves at once when nothing has been photographed or isSubmit is set; otherwise only the
        // positive dialog button finishes.
        if (mPictureList.size() == 0 || isSubmit) {
            finish();
            return;
        }
        new CommonAlertDialog.Builder(this)
                .setTitle("温馨提示")
                .showWave(true)
                .setMessage("作业尚未完成，确定离开吗？")
                .setNegativeText("取消")
                .setPositiveText("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .build()
                .show();
    }

    /**
     * 将当前图片列表保存到磁盘缓存，并通知刷新作业
     */
    private void saveToCache() {
        // The bundle always carries the work id; the picture list is added only when there is one.
        Bundle bundle = new Bundle();
        bundle.putString("homework_id", mWorkId);
        if (mPictureList.isEmpty()) {
            // An empty list removes the cache entry, so reopening this work starts with no
            // pictures.
            DiskCacheManager.getInstance().clearDiskCache(MathHomeworkCache.class, mWorkId);
        } else {
            DiskCacheManager.getInstance().saveCacheData(new MathHomeworkCache(mWorkId, mPictureList), mWorkId);
            bundle.putParcelableArrayList("math_pics", new ArrayList<>(mPictureList));
        }
        UIRouterManager.getInstance().openUri(this, RouterUrls.UPDATE_MATH_HOMEWORK, bundle);
    }

    private void submit() {
        // The totals are recomputed on each tap, so deletions and additions since the last tap are
        // counted.
        count();
        // With no questions counted, for example no pictures or only pictures whose total count is
        // 0, a toast is shown and no dialog appears.
        if (mTotalCount == 0) {
            ToastHelper.showCommonToast(this, "请先完成作业再提交哦~");
            return;
        }
        new CommonAlertDialog.Builder(this)
                .setTitle("提交作业")
                .showWave(true)
                .setMessage("你一共拍了" + mTotalCount + "题，正确" + mCorrectCount + "题，确定提交吗？")
                .setNegativeText("取消")
                .setPositiveText("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitHomework();
                    }
                })
                .build()
                .show();
    }

    private void count() {
        // Example: counts "3"/"5" and "4"/"4" for two pictures give 7 correct out of 9 total.
        mCorrectCount = 0;
        mTotalCount = 0;
        for (int i = 0; i < mPictureList.size(); i++) {
            mCorrectCount += Integer.valueOf(correctCounts.get(i));
            mTotalCount += Integer.valueOf(totalCounts.get(i));
        }
    }

    /**
     * 自适应RecyclerView的列数，并且item左右的padding是等距离
     */
    private void autoFitItem() {
        // Example: width 1080 px and item width 300 px give spanCount 1080 / 300 = 3 and padding
        // (1080 − 900) / 4 = 45 px on each side and between columns.
        int width = mRecyclerView.getMeasuredWidth();
        int childWidth = getResources().getDimensionPixelSize(R.dimen.dimen_148);
        int spanCount = width / childWidth;
        int padding = (width - spanCount * childWidth) / (spanCount + 1);
        GridLayoutManager layoutManager =
                new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Each call adds another decoration; this method runs once from the post in initView.
        mRecyclerView.addItemDecoration(
                new GridSpacingItemDecoration(spanCount, padding, true));
        mRecyclerView.setHasFixedSize(true);
    }

    private void submitHomework() {
        Bundle bundle = new Bundle();
        bundle.putString("homework_id", mWorkId);
        // A copy of the list is sent, and the screen closes right after handing it to the submit
        // route.
        bundle.putParcelableArrayList("math_pics", new ArrayList<>(mPictureList));
        UIRouterManager.getInstance().openUri(this, RouterUrls.SUBMIT_MATH_HOMEWORK, bundle);
        finish();
    }

    private void setContent(MathDoWorkResponse mathDoWorkResponse) {
        MathDoWorkResponse.DataBean data = mathDoWorkResponse.getData();
        // Without data, the default title and tip stay.
        if (data == null) return;
        if (!TextUtils.isEmpty(data.getTitle())) {
            mTvTitle.setText(data.getTitle());
        }
        List<MathDoWorkResponse.DataBean.TipsBean> tips = data.getTips();
        if (CommonUtils.isEmpty(tips)) {
            mAudioPlayView.setVisibility(View.GONE);
            mTvTip.setVisibility(View.VISIBLE);
            mTvTip.setText(R.string.math_submit_homework_tip);
            return;
        }
        // Only the first tip is used; resType 0 shows it as text, 1 plays it as audio, and any
        // other type falls back to the default tip text.
        MathDoWorkResponse.DataBean.TipsBean tip = tips.get(0);
        int restype = tip.getResType();
        if (restype == 0) {
            mAudioPlayView.setVisibility(View.GONE);
            mTvTip.setVisibility(View.VISIBLE);
            mTvTip.setText(tip.getContent());
        } else if (restype == 1) {
            mAudioPlayView.setVisibility(View.VISIBLE);
            mTvTip.setVisibility(View.GONE);
            // The length is multiplied as a long, so for example 12 seconds becomes 12000 ms
            // without int overflow.
            mAudioPlayView.initData(tip.getTimelength() * 1000L, CommonUtils.getFsUrl(tip.getContent()));
        } else {
            mAudioPlayView.setVisibility(View.GONE);
            mTvTip.setVisibility(View.VISIBLE);
            mTvTip.setText(R.string.math_submit_homework_tip);
        }
    }
}
