/*
 * Loads a photographed math page, compresses it to a target file on a background thread and hands
 * that file to MathAutoAssessPresenter for recognition, while a spinning icon and a sweeping scan
 * line play. The presenter answers through engineAssessSuccess or engineAssessFailed; a usable
 * answer becomes one mark view per recognized line over the photo, otherwise a failure or "nothing
 * found" dialog offers retry or recapture. The line list, word list, decoded bitmap and the two
 * counters are shared by drawing, the per-line detail fragment, sharing and the JSON built for the
 * caller. The activity always ends through setResult, with RESULT_OK plus extras for a finished
 * result, or a custom code for recapture, help, support, restart or close. The isScannOver flag is
 * true while recognition is pending and makes close or back ask for confirmation first.
 */
package com.iflytek.icola.module_math.modules.auto_assess;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.net.exception.ERROR;
import com.iflytek.icola.lib_base.views.CommonAlertDialog;
import com.iflytek.icola.lib_router.RouterUrls;
import com.iflytek.icola.lib_router.router.ui.UIRouterManager;
import com.iflytek.icola.lib_student_base.baseactivity.StudentBaseMvpActivity;
import com.iflytek.icola.lib_utils.BitmapUtil;
import com.iflytek.icola.lib_utils.CommonUtils;
import com.iflytek.icola.lib_utils.FileUtil;
import com.iflytek.icola.module_math.R;
import com.iflytek.icola.module_math.modules.auto_assess.iview.IMathAutoAssessView;
import com.iflytek.icola.module_math.modules.auto_assess.model.EngineAssessResponse;
import com.iflytek.icola.module_math.modules.auto_assess.presenter.MathAutoAssessPresenter;
import com.iflytek.icola.module_math.net.vo.response.AssessResponse;
import com.iflytek.icola.module_math.views.MathAssessResultFragment;
import com.iflytek.icola.module_math.views.MathDialogAssessFailed;
import com.iflytek.icola.module_math.views.ShareDialogFragment;
import com.iflytek.icola.module_math.widget.TouchLayout;
import com.iflytek.share.ShareParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import net.bither.util.NativeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements IMathAutoAssessView so the presenter can report back, and is itself the click
 * listener for the recapture, recommend, share, close and restart views.
 */
public class MathAutoAssessActivity extends StudentBaseMvpActivity implements IMathAutoAssessView, View.OnClickListener {


    /**
     * Intent extra that, when true, shows the restart button and swaps the close icon for a
     * different drawable.
     */
    public static final String KEY_GUIDE = "key_guide";

    private RelativeLayout rl_state;
    private ImageView iv_search, iv_img, iv_close, ivScanning;
    private TextView tv_recapture, tvNum, tvRestart;
    private LinearLayout llRecommend, llSuccess, llShare;
    private MathAutoAssessPresenter mathAutoAssessPresenter;

    private String mOriPath;
    private String mTargetPath;

    /**
     * When true, cleanTmpFile also deletes the original photo at mOriPath; the compressed copy at
     * mTargetPath is deleted in both cases.
     */
    private boolean mIsCleanOriPathIfNeeded;

    private boolean isFromGuide;

    private ObjectAnimator loadingAnim, mScanningAnim;

    private TouchLayout touchLayout;

    /**
     * Read by index together with mWordResultList in generateAssess and getMathAssessResults, so
     * entry i of the word list is taken as the text of line i here.
     */
    private List<EngineAssessResponse.ITRResultBean.MultiLineInfoBean.ImpLineInfoBean> mLineResultList;
    private List<EngineAssessResponse.ITRResultBean.RecogResultBean.LineWordResultBean> mWordResultList;


    /**
     * Built in initEvent and attached only to the mark views of unscored lines, whose tag holds
     * their rank among the unscored lines.
     */
    private View.OnClickListener itemViewClickListener;
    /**
     * Created on first successful error report and cleared at each startAssess; a missing key
     * counts as not reported.
     */
    private SparseArray<Boolean> mHasFeedBackErrorSparseArray;

    /**
     * Toggles between 0 and 180 on each scan reversal: |0 - 180| = 180, then |180 - 180| = 0.
     */
    private int mScanRotation = 0;

    private static final String EXTRA_IS_CLEAN_ORI_PATH_IF_NEEDED = "isCleanOriPathIfNeeded";

    private Bitmap mBitmap;
    private int mCorrectCount = 0;
    private int mTotalCount = 0;
    /**
     * Set true at each startAssess and false as soon as either presenter callback arrives; close
     * and back consult it to decide whether to confirm.
     */
    private boolean isScannOver = true;

    /**
     * Built lazily by cancleScann and reused; both presenter callbacks dismiss it if it is still
     * open when the result comes in.
     */
    CommonAlertDialog closeDialog;

    /**
     * Keys of the result intent that onClick fills for the rl_state path.
     */
    public static final String KEY_PATH = "key_path";
    public static final String KEY_PIC = "key_pic";
    public static final String KEY_LOGID = "key_logId";
    public static final String KEY_JSON = "key_json";

    public static final String KEY_RESULT = "key_result";
    public static final String KEY_CORRECT_COUNT = "key_correct_count";
    public static final String KEY_TOTAL_COUNT = "key_total_count";

    /**
     * Stay empty unless a response with recognized lines reaches the drawing branch of
     * engineAssessSuccess.
     */
    private String mOriJson = "";
    private String mLogId = "";

    /**
     * Custom result codes passed to setResult so the caller can tell which exit the user took.
     */
    public static final int KEY_RECAP = 10086;
    public static final int KEY_HELP = 12306;
    public static final int KEY_SUPPORT = 12315;
    public static final int KEY_RESTART = 12316;
    public static final int KEY_CLOSE = 12317;


    /**
     * Launches without the guide extra, so initData leaves isFromGuide false.
     */
    public static void startForResult(Activity activity, String oriPath, boolean isCleanOriPathIfNeeded, int code) {
        Intent intent = new Intent(activity, MathAutoAssessActivity.class);
        intent.putExtra(KEY_PATH, oriPath);
        intent.putExtra(EXTRA_IS_CLEAN_ORI_PATH_IF_NEEDED, isCleanOriPathIfNeeded);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Same launch, but also passes isGuide under KEY_GUIDE.
     */
    public static void startForResult(Activity activity, String oriPath, boolean isCleanOriPathIfNeeded, int code, boolean isGuide) {
        Intent intent = new Intent(activity, MathAutoAssessActivity.class);
        intent.putExtra(KEY_PATH, oriPath);
        intent.putExtra(KEY_GUIDE, isGuide);
        intent.putExtra(EXTRA_IS_CLEAN_ORI_PATH_IF_NEEDED, isCleanOriPathIfNeeded);
        activity.startActivityForResult(intent, code);
    }


    @Override
    public int layoutId() {
        return R.layout.math_activity_auto_assess;
    }

    @Override
    public void initData() {

        // The presenter keeps this activity as its view and reports back through
        // engineAssessSuccess and engineAssessFailed.
        mathAutoAssessPresenter = new MathAutoAssessPresenter(this);

        Intent intent = getIntent();

        mOriPath = intent.getStringExtra(KEY_PATH);

        // The guide flag is read only when the extra exists; otherwise isFromGuide keeps its
        // default of false.
        if (intent.getExtras().containsKey(KEY_GUIDE)){
            isFromGuide = intent.getBooleanExtra(KEY_GUIDE, false);
        }

        mIsCleanOriPathIfNeeded = intent.getBooleanExtra(EXTRA_IS_CLEAN_ORI_PATH_IF_NEEDED, false);
    }

    @Override
    public void initView() {

        // Runs full screen so the photo and the scan line use the whole display height.
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setAttributes(window.getAttributes());

        touchLayout = findViewById(R.id.touch_layout);

        iv_img = findViewById(R.id.iv_img);

        rl_state = findViewById(R.id.rl_state);

        iv_search = findViewById(R.id.iv_search);

        tv_recapture = findViewById(R.id.tv_recapture);
        tv_recapture.setOnClickListener(this);

        ivScanning = findViewById(R.id.iv_scanning);

        llSuccess = findViewById(R.id.ll_scann_success);
        // The result panel that replaces rl_state hands the marked photo back, as rl_state would.
        llSuccess.setOnClickListener(v -> onClick(rl_state));

        llRecommend = findViewById(R.id.ll_recommend);
        llRecommend.setOnClickListener(this);

        llShare = findViewById(R.id.ll_share);
        llShare.setOnClickListener(this);

        tvNum = findViewById(R.id.tv_title_num);

        tvRestart = findViewById(R.id.tv_restart);
        iv_close = findViewById(R.id.iv_close);

        iv_close.setOnClickListener(this);
        tvRestart.setOnClickListener(this);

        if (isFromGuide) {
            tvRestart.setVisibility(View.VISIBLE);
            iv_close.setImageResource(R.drawable.math_icon_close);
        } else {
            tvRestart.setVisibility(View.GONE);
            iv_close.setImageResource(R.drawable.ic_close);
        }

        // Shows the original photo while recognition runs; marks are later positioned from the
        // compressed file's dimensions scaled to this view.
        iv_img.setImageBitmap(NativeUtil.getBitmapFromFile(mOriPath));

    }

    @Override
    public void initEvent() {

        // Each click rebuilds the result list and opens the detail fragment at the clicked tag;
        // since getMathAssessResults keeps only unscored lines in list order, the tag rank matches
        // the fragment's list position.
        itemViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                MobclickAgent.onEvent(MathAutoAssessActivity.this, "ss_click_wrong");
                MathAssessResultFragment dialog = MathAssessResultFragment.newInstance(getMathAssessResults(), index);
                dialog.setActionListener(new MathAssessResultFragment.MathAssessActionListener() {
                    @Override
                    public void onReportError(int position) {
                        UIRouterManager.getInstance().openUri(MathAutoAssessActivity.this,
                                RouterUrls.DOWORK_ERROR, null);
                    }

                    @Override
                    public void onReportErrorSuccess(int position) {
                        // Created on demand so isFeedBackError can treat a null array as "nothing
                        // reported".
                        if (mHasFeedBackErrorSparseArray == null) {
                            mHasFeedBackErrorSparseArray = new SparseArray<>();
                        }
                        mHasFeedBackErrorSparseArray.put(position, true);
                    }
                });
                dialog.show(getSupportFragmentManager(), "");

            }
        };


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path config must be set up before createTargetFile produces the file that
        // compression writes into.
        MathAutoAssessConfig.initPath(this);
        mTargetPath = MathAutoAssessConfig.createTargetFile();

        // startAssess uses touchLayout, iv_search, ivScanning and the presenter, so these must
        // already be set when it runs here.
        startAssess();
    }

    /**
     * Starts one recognition round, used at creation and again by the retry buttons of the failure
     * dialogs.
     */
    private void startAssess() {

        //首先压缩下图片
        isScannOver = true;

        // A new round forgets earlier error reports so stale flags do not reach generateAssess.
        if (mHasFeedBackErrorSparseArray != null){
            mHasFeedBackErrorSparseArray.clear();
        }

        new Thread(new Runnable() {

            @Override
            public void run() {

                // The steps on this thread run in order: compression must write mTargetPath before
                // the engine reads it and before it is decoded into mBitmap for the crops in
                // getMathAssessResults.
                File file = new File(mTargetPath);
                NativeUtil.compressBitmapForMathAssess(mOriPath, file.getPath());

                try {
                    //延时500ms
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                mathAutoAssessPresenter.engineAssess(mTargetPath);

                try {
                    FileInputStream is = new FileInputStream(mTargetPath);
                    mBitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }).start();


        // Zoom stays off until drawLineResult has placed the marks.
        touchLayout.setCanZoom(false);

        // Spins the search icon one full turn every 2000 ms, with no easing, until assessCompleted
        // or a retry cancels it.
        loadingAnim = ObjectAnimator.ofFloat(iv_search, "rotation", 0f, 360f);
        loadingAnim.setDuration(2000);
        loadingAnim.setInterpolator(new LinearInterpolator());
        loadingAnim.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnim.setRepeatMode(ValueAnimator.RESTART);
        loadingAnim.start();

        // Measures with UNSPECIFIED specs to get the scan line's natural height before any layout
        // pass has run.
        ivScanning.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        //取屏幕高度
        Display display= ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        //size.y 减去 dimen_234 对应的高度，得到扫描线的移动范围

        int offsetHeight = size.y - getResources().getDimensionPixelSize(R.dimen.dimen_234);
        int length = ivScanning.getMeasuredHeight();

         // Starts one and a half line heights above the top and ends half a line height below the
         // range; with a 40 px line that is -60 to 1472 px, traversed in 3000 ms each way.
         mScanningAnim = ObjectAnimator.ofFloat(ivScanning, "translationY",
                0 - (int) (length * 1.5), offsetHeight + length / 2);
        mScanningAnim.setDuration(3000);
        mScanningAnim.setRepeatCount(ValueAnimator.INFINITE);
        mScanningAnim.setRepeatMode(ValueAnimator.REVERSE);
        mScanningAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ivScanning.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // At each reversal the line image is turned 180 degrees at once, since
                // setDuration(0) makes the rotation immediate.
                mScanRotation = Math.abs(mScanRotation - 180);
                ivScanning.animate().setDuration(0).rotation(mScanRotation);
            }
        });
        mScanningAnim.start();


    }

    @Override
    public void engineAssessSuccess(AssessResponse response) {

        // Cleared before any branch so that close and back no longer ask for confirmation once a
        // result, good or bad, has arrived.
        isScannOver = false;

        if (response.isOK()) {
            MobclickAgent.onEvent(this, "ss_gain_reco_result", "成功");
            EngineAssessResponse assessResponse = null;

            if (response.getData() != null) {
                assessResponse = response.getData().getEngineAssessResponse();
            }

            // A successful reply without engine data is treated like a failed one.
            if (null == assessResponse) {
                assessFailed();
                return;
            }


            // Missing recognition words, missing line info or zero lines all lead to the "nothing
            // found" dialog; a non-null recog_result is required because drawLineResult loops over
            // it.
            if (assessResponse.getITRResult() == null
                    || assessResponse.getITRResult().getRecog_result() == null
                    || assessResponse.getITRResult().getMulti_line_info() == null
                    || assessResponse.getITRResult().getMulti_line_info().getImp_line_info() == null
                    || assessResponse.getITRResult().getMulti_line_info().getImp_line_info().size() <= 0) {
                assessNothing();
                assessCompleted();

            } else {
                //解析后台返回的数据

                mOriJson = response.getData().getRecJson();
                mLogId = assessResponse.getLogId();

                drawLineResult(assessResponse);

            }

        } else {
            // A reply carrying the no-resource code gets the dedicated no-resource dialog; every
            // other non-OK code gets the generic failure dialog.
            if (ERROR.NO_AI_ASSESS_RESOURCE == response.code) {
                assessNoAuth();
                MobclickAgent.onEvent(this, "ss_gain_reco_result", "失败");
            } else {
                assessFailed();
                MobclickAgent.onEvent(this, "ss_gain_reco_result", "失败");
            }

        }

        // The result made the "still recognizing" confirmation moot, so an open one is closed.
        if (closeDialog != null && closeDialog.isShowing()){
            closeDialog.dismiss();
        }

    }

    @Override
    public void engineAssessFailed(ApiException e) {

        isScannOver = false;

        MobclickAgent.onEvent(this, "ss_gain_reco_result", "失败");
        //请求异常
        int code = e.getCode();

        // Network errors get their own message; the retry and recapture buttons stay the same.
        if (ERROR.NO_AI_ASSESS_RESOURCE == code) {
            assessNoAuth();
        } else if (ERROR.NETWORD_ERROR == code) {
            assessFailedNetworkError();
        } else {
            assessFailed();
        }

        if (closeDialog != null && closeDialog.isShowing()){
            closeDialog.dismiss();
        }

    }


    /**
     * Maps engine rectangles, given in pixels of the compressed image, onto iv_img as a centered
     * fit and adds one mark view per line to touchLayout. Example: a 1000x2000 image (ratio 0.5)
     * in a 1080x1500 view (0.72) takes the height branch, scale = 1500 / 2000 = 0.75, left = (1080
     * - 750) / 2 = 165, top = 0.
     */
    private void drawLineResult(EngineAssessResponse assessResponse) {

        int border = dp2px(this, 3);

        //获取图片实际宽高，以便计算比例
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Decodes bounds only, reading width and height without allocating pixels.
        BitmapFactory.decodeFile(mTargetPath, options);

        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;
        float bitmapRatio = (float) bitmapWidth / bitmapHeight;

        //获取图片框宽高, 默认为实际图片的缩放宽高
        int imageViewWidth = iv_img.getMeasuredWidth();
        int imageViewHeight = iv_img.getMeasuredHeight();
        float imageViewRatio = (float) imageViewWidth / imageViewHeight;
        int left = 0;
        int top = 0;
        float scale;
        if (bitmapRatio > imageViewRatio) {
            //按照宽来比例缩放
            scale = (float) imageViewWidth / bitmapWidth;
            top = (imageViewHeight - (int) (bitmapHeight * scale)) / 2;
        } else if (bitmapRatio < imageViewRatio) {
            //按照高来比例缩放
            scale = (float) imageViewHeight / bitmapHeight;
            left = (imageViewWidth - (int) (bitmapWidth * scale)) / 2;
        } else {
            //按照高来比例缩放
            scale = (float) imageViewHeight / bitmapHeight;

        }

        mWordResultList = new ArrayList<>();

        // After appending each block's words the inner loop rebuilds finalWord for every word
        // collected so far, so earlier entries are recomputed with the same result.
        for (int k = 0; k < assessResponse.getITRResult().getRecog_result().size(); k++) {

            mWordResultList.addAll(assessResponse.getITRResult().getRecog_result().get(k).getLine_word_result());

            for (int r = 0; r < mWordResultList.size(); r++) {

                List<String> contentList = mWordResultList.get(r).getWord_content();

                StringBuilder contentBld = new StringBuilder();

                for (int j = 0; j < contentList.size(); j++){

                    String word = contentList.get(j);

                    // Tokens "sil" and "ifl_filler" are skipped case-insensitively; for example
                    // ["sil", "3", "+", "4", "ifl_filler"] gives finalWord "3+4".
                    if ("sil".equalsIgnoreCase(word)){
                        continue;
                    }
                    if ("ifl_filler".equalsIgnoreCase(word)){
                        continue;
                    }

                    contentBld.append(word);

                }

                String word = contentBld.toString();
                mWordResultList.get(r).setFinalWord(word);
            }
        }

        LayoutInflater inflate = LayoutInflater.from(this);


        int index = 0;
        mLineResultList = assessResponse.getITRResult().getMulti_line_info().getImp_line_info();
        // Lines with a positive total score get a tick and raise mCorrectCount; the rest get a
        // rectangle and question marker, a tag counting up from 0 among unscored lines, and the
        // click listener.
        for (int i = 0; i < mLineResultList.size(); i++) {
            //添加批改View
            EngineAssessResponse.ITRResultBean.MultiLineInfoBean.ImpLineInfoBean impLineInfoBean = mLineResultList.get(i);

            View markView = inflate.inflate(R.layout.math_view_auto_assess_mark, touchLayout, false);

            View rectView = markView.findViewById(R.id.view_rect);
            View correctView = markView.findViewById(R.id.iv_correct);
            View problemView = markView.findViewById(R.id.iv_question);
            mTotalCount += 1;
            if (impLineInfoBean.getTotal_score() > 0) {
                rectView.setVisibility(View.INVISIBLE);
                correctView.setVisibility(View.VISIBLE);
                problemView.setVisibility(View.INVISIBLE);
                mCorrectCount += 1;
            } else {
                rectView.setVisibility(View.VISIBLE);
                correctView.setVisibility(View.INVISIBLE);
                problemView.setVisibility(View.VISIBLE);
                markView.setTag(index);
                markView.setOnClickListener(itemViewClickListener);
                index = index + 1;
            }

            // Each mark's layout gets circleWH of extra room on every side beyond the bordered
            // rectangle.
            int circleWH = dp2px(this, 6);

            // Worked example with density 3 (border 9 px, circleWH 18 px) and the scale above: a
            // rect from x 100 to 300 gives 200 * 0.75 + 18 = 168 px, then layout width 168 + 36 =
            // 204 px, and xCircle = 0.75 * 100 + 165 - 9 = 231.
            int width = (int) ((impLineInfoBean.getImp_line_rect().getRight_down_point_x() -
                    impLineInfoBean.getImp_line_rect().getLeft_up_point_x()) * scale)
                    + 2 * border;

            int height = (int) ((impLineInfoBean.getImp_line_rect().getRight_down_point_y() -
                    impLineInfoBean.getImp_line_rect().getLeft_up_point_y()) * scale) + 2 * border;

            float xCircle = scale * impLineInfoBean.getImp_line_rect().getLeft_up_point_x() + left - border;
            // The extra circleWH subtracted here makes room above the rectangle for the expanded
            // layout height.
            float yCircle = scale * impLineInfoBean.getImp_line_rect().getLeft_up_point_y() + top - border - circleWH;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width + 2 * circleWH, height + 2 * circleWH);

            layoutParams.topMargin = (int) yCircle;
            layoutParams.leftMargin = (int) xCircle;
            touchLayout.addView(markView, layoutParams);

            //此处标注结束
        }

        // The tip receives the total line count and the wrong count (total minus correct), and
        // Html.fromHtml renders any markup in the string resource.
        String resultTipStr = String.format(getResources().getString(R.string.math_scann_success_tip),
                mTotalCount, mTotalCount - mCorrectCount);
        tvNum.setText(Html.fromHtml(resultTipStr));
        assessCompleted();
        touchLayout.setCanZoom(true);

        MobclickAgent.onEvent(this, "ss_gain_reco_count", String.valueOf(mTotalCount));
        MobclickAgent.onEvent(this, "ss_gain_reco_wcount", String.valueOf(mTotalCount - mCorrectCount));
    }


    @Override
    public void onClick(View view) {
        // Recapture opens the recapture route, deletes the temporary files and finishes with
        // KEY_RECAP; the return skips the remaining checks.
        if (view.getId() == R.id.tv_recapture) {
            //重拍
            UIRouterManager.getInstance().openUri(MathAutoAssessActivity.this,
                    RouterUrls.DOWORK_RECAPTURE, null);

            cleanTmpFile();
            setResult(KEY_RECAP);
            MathAutoAssessActivity.this.finish();
            return;
        }

        // The compressed image is not deleted on this path because its path is returned under
        // KEY_PIC together with the JSON from generateAssess.
        if (view.getId() == R.id.rl_state) {
            //返回识别结果
            assessCompleted();
            Intent intent = new Intent();
            intent.putExtra(KEY_PIC, mTargetPath);
            intent.putExtra(KEY_RESULT, generateAssess());
            intent.putExtra(KEY_CORRECT_COUNT, mCorrectCount);
            intent.putExtra(KEY_TOTAL_COUNT, mTotalCount);
            intent.putExtra(KEY_LOGID, mLogId);
            intent.putExtra(KEY_JSON, mOriJson);
            setResult(RESULT_OK, intent);
            MathAutoAssessActivity.this.finish();
        }
        // ll_recommend

        if (view.getId() == R.id.ll_recommend) {
            MobclickAgent.onEvent(this, "ss_click_result_recommend");
            toRecommend();
        }

        if (view.getId() == R.id.ll_share) {
            toShare();
        }

        // While recognition is pending the user must confirm through cancleScann; afterwards close
        // finishes straight away with KEY_CLOSE.
        if (view.getId() == R.id.iv_close) {
            //识别过程中先弹出"是否确认退出"
            if (isScannOver) {
                cancleScann();
            } else {
                setResult(KEY_CLOSE);
                MathAutoAssessActivity.this.finish();
            }

        }

        if (view.getId() == R.id.tv_restart) {
            setResult(KEY_RESTART);
            MathAutoAssessActivity.this.finish();
        }

    }

    /**
     * Back behaves like close while recognition is pending; otherwise it deletes the temporary
     * files and sets RESULT_CANCELED before super finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (isScannOver) {
            cancleScann();
            return;
        }

        cleanTmpFile();
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Frees the decoded page bitmap and stops any animator still running so neither outlives
        // the activity.
        super.onDestroy();

        if (this.mBitmap != null) {
            this.mBitmap.recycle();
        }

        this.mBitmap = null;

        if (this.loadingAnim != null && this.loadingAnim.isRunning()) {
            this.loadingAnim.cancel();
            this.loadingAnim = null;
        }

        if (this.mScanningAnim != null && this.mScanningAnim.isRunning()) {
            this.mScanningAnim.cancel();
            this.mScanningAnim = null;
        }

    }

    /**
     * Called from the result, "nothing found" and result-panel paths; cancelling an animator that
     * is not running has no effect, so repeated calls are harmless.
     */
    private void assessCompleted() {
        loadingAnim.cancel();
        mScanningAnim.cancel();
        llSuccess.setVisibility(View.VISIBLE);
        rl_state.setVisibility(View.GONE);
        ivScanning.setVisibility(View.GONE);

    }

    private boolean isFeedBackError(int index) {
        if (mHasFeedBackErrorSparseArray == null) {
            return false;
        }
        return mHasFeedBackErrorSparseArray.get(index, false);
    }

    /**
     * Builds the JSON for KEY_RESULT: the compressed image path, type 0, and one entry per word
     * with its line's score, text, feedback flag and the rect as [upper-left, lower-right] points.
     * Returns "" when no result was drawn.
     */
    private String generateAssess() {
        if (mWordResultList == null || mLineResultList == null) {
            return "";
        }
        JSONObject object = new JSONObject();
        try {
            object.put("sourceUrl", mTargetPath);
            object.put("resourceUrl", "");
            object.put("type", 0);
            JSONArray quesArray = new JSONArray();
            for (int i = 0; i < mWordResultList.size(); i++) {

                JSONObject quesObj = new JSONObject();
                quesObj.put("score", mLineResultList.get(i).getTotal_score());
                quesObj.put("text", mWordResultList.get(i).getFinalWord());
                quesObj.put("isfeedback", isFeedBackError(i));
                JSONArray evaArray = new JSONArray();

                JSONObject upPoint = new JSONObject();
                upPoint.put("x", mLineResultList.get(i).getImp_line_rect().getLeft_up_point_x());
                upPoint.put("y", mLineResultList.get(i).getImp_line_rect().getLeft_up_point_y());

                JSONObject downPoint = new JSONObject();
                downPoint.put("x", mLineResultList.get(i).getImp_line_rect().getRight_down_point_x());
                downPoint.put("y", mLineResultList.get(i).getImp_line_rect().getRight_down_point_y());

                evaArray.put(upPoint);
                evaArray.put(downPoint);

                quesObj.put("evaluate", evaArray);
                quesArray.put(quesObj);
            }

            object.put("ques", quesArray);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return object.toString();
    }


    /**
     * Removes the compressed copy always and the original only when the launcher asked for it.
     */
    private void cleanTmpFile() {
        if (mIsCleanOriPathIfNeeded) {
            FileUtil.delete(mOriPath);
        }

        FileUtil.delete(mTargetPath);
    }

    /**
     * Every button and cancel of the "nothing found" dialog deletes the temporary files, then
     * finishes with its own result code: support, recapture, help or RESULT_CANCELED.
     */
    private void assessNothing() {
        MathDialogAssessFailed nothingDialog = MathDialogAssessFailed.newInstance();
        nothingDialog.setListener(new MathDialogAssessFailed.DialogButtonClickListener() {
            @Override
            public void onLeftClick() {
                cleanTmpFile();
                setResult(KEY_SUPPORT);
                MathAutoAssessActivity.this.finish();
            }

            @Override
            public void onRightClick() {
                cleanTmpFile();
                setResult(KEY_RECAP);
                MathAutoAssessActivity.this.finish();
            }

            @Override
            public void onHelpClick() {
                cleanTmpFile();
                setResult(KEY_HELP);
                MathAutoAssessActivity.this.finish();
            }

            @Override
            public void onCanceled() {
                cleanTmpFile();
                setResult(RESULT_CANCELED);
                MathAutoAssessActivity.this.finish();
            }
        });
        nothingDialog.show(getFragmentManager(), "");
    }

    private void assessFailed() {
        String tipText = getResources().getString(R.string.math_assess_tip_assess_except);
        assessFailed(tipText);


    }

    private void assessFailedNetworkError() {
        String tipText = getResources().getString(R.string.math_alert_information_network_error);
        assessFailed(tipText);

    }

    /**
     * Retry cancels both animators before startAssess replaces them with new ones and compresses
     * and assesses again; recapture deletes the temporary files and finishes with KEY_RECAP.
     */
    private void assessFailed(String tipText) {

        CommonAlertDialog failedDialog = new CommonAlertDialog.Builder(this)
                .setTitle("识别失败")
                .setMessage(tipText)
                .setNegativeText("再次识别", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadingAnim.cancel();
                        mScanningAnim.cancel();
                        startAssess();
                    }
                })
                .setPositiveText("重拍一次", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cleanTmpFile();
                        setResult(KEY_RECAP);
                        MathAutoAssessActivity.this.finish();
                    }
                }).build();
        failedDialog.show();

    }

    /**
     * Same two buttons as assessFailed, only the message is the no-resource text.
     */
    private void assessNoAuth() {
        String tipText = getResources().getString(R.string.math_assess_tip_no_resource);
        CommonAlertDialog failedDialog = new CommonAlertDialog.Builder(this)
                .setTitle("识别失败")
                .setMessage(tipText)
                .setNegativeText("再次识别", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadingAnim.cancel();
                        mScanningAnim.cancel();
                        startAssess();
                    }
                })
                .setPositiveText("重拍一次", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cleanTmpFile();
                        setResult(KEY_RECAP);
                        MathAutoAssessActivity.this.finish();
                    }
                }).build();
        failedDialog.show();

    }


    /**
     * Keeps only lines with a score of zero or less and crops each from mBitmap directly, since
     * mBitmap was decoded from the same compressed file the rects refer to. Example: a rect from
     * (100, 50) to (300, 90) yields a 200x40 crop at x 100, y 50; createBitmap throws
     * IllegalArgumentException if a rect lies outside the bitmap.
     */
    private List<MathAssessResultFragment.MathAssessResultImpl> getMathAssessResults() {

        List<MathAssessResultFragment.MathAssessResultImpl> resultImpls = new ArrayList<>();

        int lineCount = mLineResultList.size();
        for (int m = 0; m < lineCount; m++) {
            EngineAssessResponse.ITRResultBean.MultiLineInfoBean.ImpLineInfoBean line
                    = mLineResultList.get(m);
            if (line.getTotal_score() <= 0) {

                //截图
                int bitmapWidth = line.getImp_line_rect().getRight_down_point_x() -
                        line.getImp_line_rect().getLeft_up_point_x();
                int bitmapHeight = line.getImp_line_rect().getRight_down_point_y() -
                        line.getImp_line_rect().getLeft_up_point_y();
                int yStart = line.getImp_line_rect().getLeft_up_point_y();
                int xStart = line.getImp_line_rect().getLeft_up_point_x();
                Bitmap bitmap = Bitmap.createBitmap(mBitmap, xStart, yStart, bitmapWidth, bitmapHeight);


                boolean isFeedbackError = isFeedBackError(m);

                MathAssessResultFragment.MathAssessResultImpl resultImpl = new MathAssessResultFragment.MathAssessResultImpl(m,
                        bitmap,
                        mWordResultList.get(m).getFinalWord(),
                        null, isFeedbackError);

                resultImpls.add(resultImpl);

            }

        }

        return resultImpls;
    }


    /**
     * Captures touchLayout, meaning the photo with its marks, into the share layout, adds a
     * percentage line and turns the whole view into a bitmap for the share dialog.
     */
    private void toShare() {

        //此处生成bitmap,绘制被批改的图片及一些基本提示
        touchLayout.setDrawingCacheEnabled(true);
        touchLayout.buildDrawingCache();
        Bitmap cache = Bitmap.createBitmap(touchLayout.getDrawingCache());
        touchLayout.setDrawingCacheEnabled(false);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        View shareView = LayoutInflater.from(this).inflate(R.layout.math_share_view, null, false);
        ImageView ivPaper = shareView.findViewById(R.id.iv_paper);
        TextView tvNum = shareView.findViewById(R.id.tv_num);

        ivPaper.setImageBitmap(cache);

        double rankNum = 0;
        if (mTotalCount != 0 && mCorrectCount != 0) {
            // Percentage is sqrt(correct / total * 100) * 10; for 9 of 16 correct, 56.25 gives 7.5
            // and then 75, and all correct gives 100. A zero total or zero correct leaves it at 0.
            rankNum = Math.sqrt((float) mCorrectCount / mTotalCount * 100f) * 10;
        }
        String rankString = "超过了全国" + CommonUtils.getNumber(rankNum, 1) + "%的同学";
        tvNum.setText(rankString);

        // The inflated share view is never attached to a window, so it must be measured and laid
        // out here before it can be drawn into a bitmap.
        layoutView(shareView, screenWidth, screenHeight);

        Bitmap newBm = BitmapUtil.loadBitmapFromView(shareView);

        MobclickAgent.onEvent(this, "ss_click_result_share");
        shareBitmap(newBm);
    }

    /**
     * Measures with an exact width and an at-most height, then lays the view out at its measured
     * size so the rendered bitmap is only as tall as its content.
     */
    private void layoutView(View v, int width, int height) {
        v.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
        v.measure(measuredWidth, measuredHeight);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }


    //分享推荐页
    private void toRecommend() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.math_recommend_img);

        shareBitmap(bitmap);

    }

    /**
     * Builds share params with a fixed title, content and the given image and shows the share
     * dialog, which also receives the bitmap directly.
     */
    private void shareBitmap(Bitmap bitmap) {

        ShareParams params = new ShareParams(this);
        params.setTitle("分享标题");
        params.setImage(bitmap);
        params.setContent("分享内容");

        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setBitmap(bitmap);
        fragment.setShareContent(params);
        fragment.show(getSupportFragmentManager(), "share");


    }

    /**
     * Asks before leaving mid-recognition; confirming finishes with KEY_CLOSE and the other
     * button's handler does nothing. The dialog is built once and shown again on later calls.
     */
    private void cancleScann() {
        if (closeDialog == null) {
            closeDialog = new CommonAlertDialog.Builder(this)
                    .setTitle("图片正在识别中")
                    .setMessage("是否确认退出")
                    .setNegativeText("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setResult(KEY_CLOSE);
                            MathAutoAssessActivity.this.finish();
                        }
                    })
                    .setPositiveText("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).build();
        }

        closeDialog.show();
    }

    /**
     * Converts dp to pixels rounding to nearest; with density 2.75, 6 dp gives 16.5 + 0.5 = 17 px.
     */
    private static int dp2px(Context context, int dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5);
    }


}
