/*
 * Shows a photo of a student's math work with a mark over each recognised question, and lets the
 * student open details for questions that scored zero or less. initData parses the result JSON
 * from the arguments into the picture URL and the question array. onStart loads the picture with
 * Glide until one load succeeds, then fetches it again as a Bitmap and, after a short delay,
 * drawLineResult places marks in touchLayout. Tapping a mark for an unscored question opens
 * MathAssessResultFragment with crops cut from that bitmap. A successful error report sets a flag
 * on the question and posts a FeedBackErrorSuccessEvent, and a failed load shows a retry image
 * that restarts the load when tapped.
 */
package com.iflytek.icola.module_math.modules.auto_assess;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.iflytek.icola.lib_base.helpers.ToastHelper;
import com.iflytek.icola.lib_base.ui.fragment.BaseMvpFragment;
import com.iflytek.icola.lib_common.R;
import com.iflytek.icola.module_math.modules.auto_assess.event.FeedBackErrorSuccessEvent;
import com.iflytek.icola.module_math.views.MathAssessResultFragment;
import com.iflytek.icola.module_math.widget.TouchLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MathAssessReviewFragment extends BaseMvpFragment {

    private static final String KEY_RESULT = "result_str";
    private static final String KEY_WORK_ID = "workid";
    private static final String KEY_STUDENT_ID = "studentid";
    private static final String KEY_POSITION = "position";

    private TouchLayout touchLayout;
    private ImageView iv_img;
    /**
     * mResultObj is the parsed result; mQuesArray is its "ques" array, whose entries carry
     * "score", two "evaluate" corner points, "text", "queId" and an "isfeedback" flag that this
     * class sets after a report.
     */
    private JSONObject mResultObj;
    private JSONArray mQuesArray;
    /**
     * Full-size picture from the second Glide request; crops and mark scaling both use its pixel
     * coordinates, so it must be set before drawLineResult or getMathAssessResults run.
     */
    private Bitmap mBitmap;
    private String mPicPath;
    private ProgressBar progressBar;
    /**
     * Shows the progress bar only on the first onLoadStarted of a load attempt; a retry click sets
     * it back so the bar appears again.
     */
    private boolean isFirst = true;
    private View.OnClickListener itemViewClickListener;

    private String mWorkId;
    private String mStudentId;
    private int mPosition;

    private boolean isLoadSuccess = false;

    public MathAssessReviewFragment() {
        mPicPath = "";
        loadStuMathWorkImgSuccess = false;
    }

    /**
     * Without ids, the click listener finds mWorkId and mStudentId empty and opens the result
     * dialog without MathInfoImpl.
     */
    public static MathAssessReviewFragment newInstance(String resultStr, int position) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_RESULT, resultStr);
        bundle.putInt(KEY_POSITION, position);
        MathAssessReviewFragment fragment = new MathAssessReviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static MathAssessReviewFragment newInstance(String resultStr, String workId, String stuId, int position) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_RESULT, resultStr);
        bundle.putString(KEY_WORK_ID, workId);
        bundle.putString(KEY_STUDENT_ID, stuId);
        bundle.putInt(KEY_POSITION, position);
        MathAssessReviewFragment fragment = new MathAssessReviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set once the picture is displayed; onStart reloads only while it is false, so coming back to
     * a fragment whose load failed tries again.
     */
    private boolean loadStuMathWorkImgSuccess;

    @Override
    public int layoutId() {
        return R.layout.math_fragment_assess_review;
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        String resultStr = bundle.getString(KEY_RESULT);
        mWorkId = bundle.getString(KEY_WORK_ID);
        mStudentId = bundle.getString(KEY_STUDENT_ID);
        // Defaults to 0; passed along in FeedBackErrorSuccessEvent together with the question
        // index.
        mPosition = bundle.getInt(KEY_POSITION, 0);

        // Invalid JSON leaves mResultObj null. A missing "ques" gives "" from optString, which
        // makes new JSONArray throw and leaves mQuesArray null; a real array is read back from its
        // string form.
        try {
            mResultObj = new JSONObject(resultStr);
            mPicPath = mResultObj.optString("sourceUrl");
            mQuesArray = new JSONArray(mResultObj.optString("ques"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a null result only a toast is shown and mQuesArray stays null; otherwise a missing
        // array becomes empty, so later loops see zero questions.
        if (mResultObj == null) {
            ToastHelper.showCommonToast(getActivity(), "展示作答失败，错误的数据格式", Toast.LENGTH_LONG);
        } else {
            if(mQuesArray == null) {
                mQuesArray = new JSONArray();
            }
        }
    }

    @Override
    public void initView() {
        progressBar = $(R.id.progressBar);
        touchLayout = $(R.id.touch_layout);
        iv_img = $(R.id.iv_img);
    }

    @Override
    public void initEvent() {
        itemViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the question's position among unscored questions, set in
                // drawLineResult; it matches the order of getMathAssessResults because both skip
                // scoring questions in the same order. With scores [2, 0, 0], the second question
                // gets tag 0 and the third gets tag 1.
                int index = (Integer) v.getTag();
                MathAssessResultFragment resultFragment;
                if (!TextUtils.isEmpty(mWorkId) && !TextUtils.isEmpty(mStudentId)) {
                    MathAssessResultFragment.MathInfoImpl mathInfo = new MathAssessResultFragment.MathInfoImpl(
                            mWorkId, mStudentId);
                    resultFragment = MathAssessResultFragment.newInstance(getMathAssessResults(),
                            index, mathInfo);
                } else {
                    resultFragment = MathAssessResultFragment.newInstance(getMathAssessResults(),
                            index);
                }
                resultFragment.setActionListener(new MathAssessResultFragment.MathAssessActionListener() {
                    @Override
                    public void onReportErrorSuccess(int index) {
                        // index is used directly as a position in mQuesArray.
                        JSONObject obj = mQuesArray.optJSONObject(index);
                        try {
                            obj.put("isfeedback", true);
                            // Writing the flag back means a later getMathAssessResults builds that
                            // question with isFeedBack true.
                            mQuesArray.put(index, obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post(new FeedBackErrorSuccessEvent(mPosition, index,
                                mWorkId, mStudentId, obj.optString("queId")));
                    }

                    @Override
                    public void onReportError(int index) {

                    }
                });
                resultFragment.show(getChildFragmentManager(), "");
            }
        };
        // Clicks only do something after onLoadFailed has made the image clickable; they restart
        // the whole load.
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst = true;
                loadStuMathWorkImg();
            }
        });
        // The image stays unclickable until a load fails.
        iv_img.setClickable(false);
    }

    /**
     * Builds one entry per question with score zero or less, in array order, each carrying its
     * array index i and a crop of mBitmap. Points (100,50) and (300,120) give a crop at x 100, y
     * 50 that is 200 wide and 70 high. This is reached only through mark clicks, which exist only
     * after mBitmap is set.
     */
    private List<MathAssessResultFragment.MathAssessResultImpl> getMathAssessResults() {
        List<MathAssessResultFragment.MathAssessResultImpl> mathAssessResults = new ArrayList<>();
        int length = mQuesArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject obj = mQuesArray.optJSONObject(i);
            int score = obj.optInt("score", 0);
            if (score <= 0) {
                // The first "evaluate" point is the top-left corner and the second is the
                // bottom-right, both in bitmap pixels.
                float llx = (float) obj.optJSONArray("evaluate").optJSONObject(0).optDouble("x");
                float lly = (float) obj.optJSONArray("evaluate").optJSONObject(0).optDouble("y");
                float rrx = (float) obj.optJSONArray("evaluate").optJSONObject(1).optDouble("x");
                float rry = (float) obj.optJSONArray("evaluate").optJSONObject(1).optDouble("y");
                Bitmap bitmap = Bitmap.createBitmap(mBitmap, (int) llx, (int) lly, (int) (rrx - llx), (int) (rry - lly));
                boolean isFeedBack = obj.optBoolean("isfeedback", false);
                MathAssessResultFragment.MathAssessResultImpl mathAssessResult = new MathAssessResultFragment.MathAssessResultImpl(i,
                        bitmap, obj.optString("text"), obj.optString("queId"), isFeedBack);
                mathAssessResults.add(mathAssessResult);
            }
        }
        return mathAssessResults;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!loadStuMathWorkImgSuccess) {
            loadStuMathWorkImg();
        }
    }

    private void loadStuMathWorkImg() {
        // GlideDrawableImageViewTarget puts the picture into iv_img; the overrides only add
        // progress and retry state.
        Glide.with(getActivity()).load(mPicPath).into(new GlideDrawableImageViewTarget(iv_img) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                iv_img.setClickable(false);
                if (isFirst) {
                    isFirst = false;
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                progressBar.setVisibility(View.GONE);
                // The error image doubles as the retry button.
                iv_img.setImageResource(R.drawable.icon_load_error_click_retry);
                iv_img.setClickable(true);
            }

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                loadStuMathWorkImgSuccess = true;
                iv_img.setClickable(false);
                progressBar.setVisibility(View.GONE);
                // Requests the same URL again as a Bitmap so the code can read its dimensions and
                // cut crops; marks are drawn only after this arrives.
                Glide.with(getActivity()).load(mPicPath).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        mBitmap = resource;
                        // Drawing is deferred 100 ms on touchLayout's queue because drawLineResult
                        // reads iv_img's measured size; a height of zero would make the view ratio
                        // non-finite.
                        touchLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawLineResult();
                            }
                        }, 100);
                    }
                });
            }
        });
    }

    // Places a mark over each question, scaled and centred like the fitted image in iv_img
    private void drawLineResult() {
        int bitmapWidth = mBitmap.getWidth();
        int bitmapHeight = mBitmap.getHeight();
        float bitmapWidthHeightRatio = bitmapWidth * 1.f / bitmapHeight;
        int measuredWidth = iv_img.getMeasuredWidth();
        int measuredHeight = iv_img.getMeasuredHeight();
        float measuredWidthHeightRatio = measuredWidth * 1.f / measuredHeight;
        int offsetX = 0;
        int offsetY = 0;
        float scale = 1.f;
        // Fits the whole bitmap into the view. A 2000x1000 bitmap (ratio 2) in a 1000x800 view
        // (ratio 1.25) is bound by width: scale 0.5, scaled height 500, offsetY (800-500)/2 = 150.
        // Equal ratios keep scale 1 and no offsets.
        if (bitmapWidthHeightRatio > measuredWidthHeightRatio) {
            scale = measuredWidth * 1.f / bitmapWidth;
            offsetY = (measuredHeight - (int) (scale * bitmapHeight)) / 2;
        } else if (bitmapWidthHeightRatio < measuredWidthHeightRatio) {
            scale = measuredHeight * 1.f / bitmapHeight;
            offsetX = (measuredWidth - (int) (scale * bitmapWidth)) / 2;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Counts only unscored questions, so their tags line up with the list built in
        // getMathAssessResults.
        int index = 0;
        for (int i = 0; i < mQuesArray.length(); i++) {
            JSONObject obj = mQuesArray.optJSONObject(i);
            View markView = inflater.inflate(R.layout.math_view_auto_assess_mark, null, false);
            View rectView = markView.findViewById(R.id.view_rect);
            ImageView correctSign = markView.findViewById(R.id.iv_correct);
            // Scoring questions get a check sign instead of the rectangle and no click listener,
            // so they cannot open the dialog.
            if (obj.optInt("score", 0) > 0) {
                rectView.setVisibility(View.INVISIBLE);
                correctSign.setVisibility(View.VISIBLE);
            } else {
                markView.setTag(index);
                markView.setOnClickListener(itemViewClickListener);
                index++;
            }
            float llx = (float) obj.optJSONArray("evaluate").optJSONObject(0).optDouble("x");
            float lly = (float) obj.optJSONArray("evaluate").optJSONObject(0).optDouble("y");
            float rrx = (float) obj.optJSONArray("evaluate").optJSONObject(1).optDouble("x");
            float rry = (float) obj.optJSONArray("evaluate").optJSONObject(1).optDouble("y");
            // The rectangle is the scaled question box plus 8 px, which leaves 4 px of padding on
            // each side.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int) (scale * (rrx - llx)) + 8, (int) (scale * (rry - lly)) + 8);
            rectView.setLayoutParams(params);

            RelativeLayout.LayoutParams rectParams = new RelativeLayout.LayoutParams(
                    (int) (scale * (rrx - llx)) + 8, (int) (scale * (rry - lly)) + 8);
            // The -4 shifts the enlarged mark so its padding sits evenly around the scaled box;
            // offsets add the letterbox margin.
            rectParams.topMargin = (int) (scale * lly + offsetY - 4);
            rectParams.leftMargin = (int) (scale * llx + offsetX - 4);
            // Marks are added without clearing earlier ones.
            touchLayout.addView(markView, rectParams);
        }
    }

}
