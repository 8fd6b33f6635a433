/*
 * Shows one auto-graded homework picture with a marker drawn over each question. initData reads
 * the result JSON from the intent, and onCreate loads the picture as a Bitmap. drawLineResult then
 * maps each question's rectangle from picture pixels onto the displayed image. Correct questions
 * get a check mark. Wrong ones become tap targets that open MathAssessResultFragment with crops of
 * every wrong question. Successful error reports are kept in a SparseArray, so a fragment opened
 * later shows those questions as already reported.
 */
package com.iflytek.icola.module_math.modules.auto_assess;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.iflytek.icola.lib_base.helpers.ToastHelper;
import com.iflytek.icola.lib_student_base.baseactivity.StudentBaseMvpActivity;
import com.iflytek.icola.lib_utils.img_loader.ImgLoader;
import com.iflytek.icola.module_math.R;
import com.iflytek.icola.module_math.views.MathAssessResultFragment;
import com.iflytek.icola.module_math.widget.TouchLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看自动批改结果
 */

public class MathAssessReviewActivity extends StudentBaseMvpActivity {

    private ImageView iv_img;
    private TextView tv_title;
    private TouchLayout touchLayout;
    /**
     * Full-size picture. drawLineResult reads its size and getMathAssessResults crops from it, so
     * both need it loaded first.
     */
    private Bitmap mBitmap;

    private JSONObject mResultObj;
    private JSONArray mQuesArray;
    private String mPicPath = "";

    private static final String KEY_RESULT = "result_str";

    //是否反馈错误
    private SparseArray<Boolean> mHasFeedBackErrorSparseArray;

    @Override
    public int layoutId() {
        return R.layout.math_activity_assess_review;
    }

    public static void start(Context context, String resultStr) {
        Intent intent = new Intent(context, MathAssessReviewActivity.class);
        intent.putExtra(KEY_RESULT, resultStr);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        String result = getIntent().getStringExtra(KEY_RESULT);
        try {
            mResultObj = new JSONObject(result);
            mPicPath = mResultObj.optString("sourceUrl");
            // Parsing optString's text lets "ques" be either a JSON array or a string holding one.
            mQuesArray = new JSONArray(mResultObj.optString("ques"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the result fails to parse, mResultObj stays null and the screen closes. If only
        // "ques" is unusable, it falls back to an empty array, so later loops run zero times.
        if (mResultObj == null) {
            ToastHelper.showCommonToast(this, "展示作答失败，错误的数据格式", Toast.LENGTH_LONG);
            finish();
        } else if (mQuesArray == null) {
            mQuesArray = new JSONArray();
        }
    }

    @Override
    public void initView() {

        $(R.id.v_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = $(R.id.tv_title);
        tv_title.setText("作业详情");

        touchLayout = findViewById(R.id.touch_layout);
        iv_img = findViewById(R.id.iv_img);
        // This only fills iv_img for display. The Bitmap used for measuring and cropping is loaded
        // separately in onCreate.
        ImgLoader.INSTANCE.loadImage(mPicPath, iv_img);
    }

    private View.OnClickListener itemViewClickListener;

    @Override
    public void initEvent() {
        // The view's tag is its position among wrong answers. That is the index into the list
        // getMathAssessResults builds, so the fragment opens on the tapped question.
        itemViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();

                // 跳转查看题目结果页
                MathAssessResultFragment mathAssessResultFragment = MathAssessResultFragment.newInstance(getMathAssessResults(), index);
                mathAssessResultFragment.setActionListener(new MathAssessResultFragment.MathAssessActionListener() {
                    @Override
                    public void onReportErrorSuccess(int index) {
                        if (mHasFeedBackErrorSparseArray == null) {
                            mHasFeedBackErrorSparseArray = new SparseArray<>();
                        }
                        // isFeedBackError looks entries up by position in mQuesArray, so this
                        // index must be that same position.
                        mHasFeedBackErrorSparseArray.put(index, true);
                    }

                    @Override
                    public void onReportError(int index) {
                        //不需要处理点击事件
                    }
                });
                mathAssessResultFragment.show(getSupportFragmentManager(), "");
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Glide.with(this)
             .load(mPicPath)
             .asBitmap()
             .into(new SimpleTarget<Bitmap>() {
                 @Override
                 public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                     mBitmap = bitmap;

                     // The delay gives layout time to measure iv_img before drawLineResult reads
                     // its size.
                     touchLayout.postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             drawLineResult();
                         }
                     }, 100);
                 }
             });
    }

    //绘制批改结果
    private void drawLineResult() {
        //图片原始的宽高
        int picWidth = mBitmap.getWidth();
        int picHeight = mBitmap.getHeight();
        //图片原始的比例
        float picRatio = picWidth / (float) picHeight;

        //imageView大小
        int imageViewWidth = iv_img.getMeasuredWidth();
        int imageViewHeight = iv_img.getMeasuredHeight();
        //imageView大小的比例
        float imageViewRatio = imageViewWidth / (float) imageViewHeight;

        /**
         * 图片的实际缩放比例
         * 1.picRatio > imageViewRatio ,则 mulRatio=imageViewWidth /picWidth, top=(imageViewHeight - picHeight*mulRatio)/2; left=0;
         * 2.picRatio < imageViewRatio ,则 mulRatio=imageViewHeight/picHeight,top=0;left=(imageViewWidth -picWidth*mulRatio)/2
         * 3.picRatio == imageViewRatio,则 mulRatio=imageViewWidth /picWidth;top=0;left=0;
         */
        float mulRatio;
        int top;
        int left;
        // Example: a 1000x500 picture in a 500x500 view. picRatio 2 exceeds 1, so mulRatio is 0.5,
        // the scaled height is 250, top = (500-250)/2 = 125 and left = 0.
        if (picRatio > imageViewRatio) {
            mulRatio = imageViewWidth / (float) picWidth;

            top = (imageViewHeight - (int) (picHeight * mulRatio)) / 2;
            left = 0;

        } else if (picRatio < imageViewRatio) {
            mulRatio = imageViewHeight / (float) picHeight;

            top = 0;
            left = (imageViewWidth - (int) (picWidth * mulRatio)) / 2;
        } else {
            mulRatio = imageViewWidth / (float) picWidth;

            top = 0;
            left = 0;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View mathAssessItemView;
        RelativeLayout.LayoutParams mathAssessViewLp;
        RelativeLayout.LayoutParams params;
        // Counts only wrong answers, in mQuesArray order. This matches the order in which
        // getMathAssessResults adds them, so tags line up with that list.
        int position = 0;
        for (int i = 0; i < mQuesArray.length(); i++) {
            JSONObject quesObj = mQuesArray.optJSONObject(i);
            // Inflated without a parent. Its size and margins come from params when it is added to
            // touchLayout.
            mathAssessItemView = inflater.inflate(R.layout.math_view_auto_assess_mark, null, false);
            View viewRect = mathAssessItemView.findViewById(R.id.view_rect);
            ImageView ivCorrect = mathAssessItemView.findViewById(R.id.iv_correct);

            int score = quesObj.optInt("score");
            if (score > 0) {// 该题目作答正确
                viewRect.setVisibility(View.INVISIBLE);
                ivCorrect.setVisibility(View.VISIBLE);
            } else {
                // 该题目作答错误，设置点击事件
                mathAssessItemView.setTag(position);
                mathAssessItemView.setOnClickListener(itemViewClickListener);
                position++;
            }
            // evaluate holds two points in original picture pixels: [0] is the question's top-left
            // corner and [1] its bottom-right corner.
            float startX = (float) quesObj.optJSONArray("evaluate").optJSONObject(0).optDouble("x");
            float startY = (float) quesObj.optJSONArray("evaluate").optJSONObject(0).optDouble("y");
            float endX = (float) quesObj.optJSONArray("evaluate").optJSONObject(1).optDouble("x");
            float endY = (float) quesObj.optJSONArray("evaluate").optJSONObject(1).optDouble("y");

            int transparentPadding = 8;//圆角透视区域
            // The size is scaled to the view and padded, and the margins below shift by half the
            // padding. Example: startX 100, endX 300, mulRatio 0.5, left 0 give w = 108 and
            // leftMargin = 46.
            int w = (int) ((endX - startX) * mulRatio) + transparentPadding;
            int h = (int) ((endY - startY) * mulRatio) + transparentPadding;
            mathAssessViewLp = new RelativeLayout.LayoutParams(w, h);
            viewRect.setLayoutParams(mathAssessViewLp);
            params = new RelativeLayout.LayoutParams(w, h);
            params.topMargin = (int) (startY * mulRatio + top - transparentPadding / 2);
            params.leftMargin = (int) (startX * mulRatio + left - transparentPadding / 2);
            touchLayout.addView(mathAssessItemView, params);
        }
    }

    private List<MathAssessResultFragment.MathAssessResultImpl> getMathAssessResults() {
        JSONObject quesObj;
        List<MathAssessResultFragment.MathAssessResultImpl> list = new ArrayList<>();
        int count = mQuesArray.length();
        for (int i = 0; i < count; i++) {
            quesObj = mQuesArray.optJSONObject(i);
            // Uses the same filter and order as the markers in drawLineResult.
            if (quesObj.optInt("score") <= 0) {
                boolean isFeedBack = quesObj.optBoolean("isfeedback");
                float startX = (float) quesObj.optJSONArray("evaluate").optJSONObject(0).optDouble("x");
                float startY = (float) quesObj.optJSONArray("evaluate").optJSONObject(0).optDouble("y");
                float endX = (float) quesObj.optJSONArray("evaluate").optJSONObject(1).optDouble("x");
                float endY = (float) quesObj.optJSONArray("evaluate").optJSONObject(1).optDouble("y");
                // Crops with raw picture coordinates because mBitmap is full size. The rectangle
                // must lie inside the bitmap, or createBitmap throws.
                Bitmap quesBitmap = Bitmap.createBitmap(mBitmap, (int) startX, (int) startY, (int) (endX - startX), (int) (endY - startY));

                // A question counts as reported if the JSON says so or a report succeeded on this
                // screen.
                isFeedBack = isFeedBack || isFeedBackError(i);
                list.add(new MathAssessResultFragment.MathAssessResultImpl(i, quesBitmap, quesObj.optString("text"), quesObj.optString("queId"), isFeedBack));
            }
        }
        return list;
    }

    private boolean isFeedBackError(int index) {
        // 根据缓存的数组，判断当前index的反馈错误状态
        if (mHasFeedBackErrorSparseArray == null) {
            // Nothing has been reported yet on this screen.
            return false;
        }

        return mHasFeedBackErrorSparseArray.get(index, false);
    }
}
