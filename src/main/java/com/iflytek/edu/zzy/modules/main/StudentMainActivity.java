/*
 * Drives the student's home screen, which has a guide entry, a photo button and a feedback entry,
 * each wired to onClick once initView has looked it up. The photo flow is a chain of activities
 * started for result. The camera screen returns a list of image paths, the first path goes to
 * MathAutoAssessActivity, and that screen's result code decides whether to reshoot, open the
 * guide, open the support-topic list or stop. The guide and support screens feed back into the
 * same chain, so onActivityResult routes on both the request code and the result code. initData
 * first stores a sample picture under take_pics, which the guide's scan result assesses in place
 * of a photo.
 */
package com.iflytek.edu.zzy.modules.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.iflytek.edu.zzy.R;
import com.iflytek.edu.zzy.modules.guide.ExampleActivity;
import com.iflytek.icola.lib_student_base.baseactivity.StudentBaseMvpActivity;
import com.iflytek.icola.lib_utils.FileUtil;
import com.iflytek.icola.lib_utils.ToastUtil;
import com.iflytek.icola.module_math.modules.auto_assess.MathAutoAssessActivity;
import com.iflytek.icola.module_math.modules.auto_assess.MathSupportTopicActivity;
import com.umeng.analytics.MobclickAgent;
import com.fenbevel.TakePhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * <p>说明：学生主界面. </p>
 */
public class StudentMainActivity extends StudentBaseMvpActivity implements View.OnClickListener{
    private LinearLayout llGuide;
    private ImageView ivTakePhoto;
    private LinearLayout llFeedBack;

    private static final String KEY_PHOTO = "photo";
    /**
     * Request code for the camera screen; onActivityResult also reads it as a result code from the
     * assess screen, meaning take another photo.
     */
    private static final int KEY_TAKE_PHOTO_CODE = 10086;
    private static final int KEY_AUTO_ASSESS_CODE = 12315;

    private static final int KEY_SUPPORT_CODE = 10010;
    private static final int KEY_GUIDE_CODE = 10000;
    /**
     * Time of the last back press that only showed the exit hint; it is 0 until the first press,
     * so the first press always shows the hint.
     */
    private long mLastBackPressTime;

    private static final String EXTRA_IS_FROM_LOGIN = "isFromLogin";

    /**
     * Opens the main screen without the isFromLogin extra, so a reader of that extra sees its
     * default.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StudentMainActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, boolean isFromLogin) {
        Intent intent = new Intent(context, StudentMainActivity.class);
        intent.putExtra(EXTRA_IS_FROM_LOGIN, isFromLogin);
        context.startActivity(intent);
    }
    @Override
    public void initData() {
        // Writes the sample paper image that the guide result KEY_GUIDE_SCANN_CODE opens later; it
        // is skipped when the file already exists.
        savePaper();
    }

    @Override
    public void initView() {
        llGuide = $(R.id.ll_guide);
        ivTakePhoto = $(R.id.iv_take_photo);
        llFeedBack = $(R.id.feedback);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        llGuide.setOnClickListener(this);
        ivTakePhoto.setOnClickListener(this);
        llFeedBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_guide:
                // The guide's answer comes back under KEY_GUIDE_CODE, where a skip opens the
                // camera and a scan assesses the sample paper.
                ExampleActivity.startForResult(this, KEY_GUIDE_CODE);
                break;
            case R.id.iv_take_photo:
                enterTakePhoto();
                break;
            case R.id.feedback:
                // Records an analytics event before the feedback screen opens.
                MobclickAgent.onEvent(this, "ss_click_backfeed");
                FeedbackAPI.openFeedbackActivity();
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 如果是两秒以内, 退出.
        long now = System.currentTimeMillis();
        // Example: presses at 10 000 ms and 11 500 ms are 1 500 ms apart, so the second one exits;
        // presses at 10 000 ms and 12 500 ms are 2 500 ms apart, so the second only shows the hint
        // again and restarts the window from 12 500.
        if (now - mLastBackPressTime < 2 * 1000) {
            super.onBackPressed();
            return;
        }
        mLastBackPressTime = now;

        // 提示.
        ToastUtil.showShort(this, R.string.back_press_once_more_to_exit);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first returned path is assessed; a non-OK result, a null intent, or a missing
        // or empty list leaves the screen as it is.
        if (requestCode == KEY_TAKE_PHOTO_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                List<String> imgList = data.getStringArrayListExtra(KEY_PHOTO);
                if (imgList == null || imgList.isEmpty()) {
                    return;
                }
                // Passed on so the assess screen knows how the picture was obtained; it defaults
                // to false when the extra is absent.
                boolean isFromTakePicture = data.getBooleanExtra(TakePhotoActivity.EXTRA_IS_FROM_TAKE_PICTURE, false);
                MathAutoAssessActivity.startForResult(this, imgList.get(0), isFromTakePicture, KEY_AUTO_ASSESS_CODE);
            }
        } else if (requestCode == KEY_AUTO_ASSESS_CODE && resultCode == RESULT_CANCELED) {
            // 无需处理
        } else if (requestCode == KEY_AUTO_ASSESS_CODE && resultCode == KEY_TAKE_PHOTO_CODE) {
            // The assess screen asked for a new photo, so the camera opens again with the same
            // request code and the loop continues.
            enterTakePhoto();
        } else if (requestCode == KEY_AUTO_ASSESS_CODE && resultCode == RESULT_OK) {
            // 无需处理
        } else if (requestCode == KEY_AUTO_ASSESS_CODE && resultCode == MathAutoAssessActivity.KEY_HELP) {
            // Help from the assess screen reopens the guide, whose results are routed by the
            // KEY_GUIDE_CODE branches below.
            ExampleActivity.startForResult(StudentMainActivity.this, KEY_GUIDE_CODE);
        } else if (requestCode == KEY_AUTO_ASSESS_CODE && resultCode == MathAutoAssessActivity.KEY_SUPPORT) {
            MathSupportTopicActivity.startForResult(StudentMainActivity.this, KEY_SUPPORT_CODE);
        } else if (requestCode == KEY_GUIDE_CODE && resultCode == ExampleActivity.KEY_GUIDE_SKIP_CODE) {
            enterTakePhoto();
        } else if (requestCode == KEY_GUIDE_CODE && resultCode == ExampleActivity.KEY_GUIDE_SCANN_CODE) {
            // Built the same way as in savePaper, so it points at the sample image written in
            // initData. The extra trailing true is passed only on this path.
            String paperAbsolutePath = FileUtil.getExternalFilesDir(this, "take_pics") + File.separator + "paper.jpg";
            MathAutoAssessActivity.startForResult(this, paperAbsolutePath, false, KEY_AUTO_ASSESS_CODE,true);
        } else if (requestCode == KEY_AUTO_ASSESS_CODE && resultCode == MathAutoAssessActivity.KEY_RESTART) {
            // A restart goes back to the guide, just as KEY_HELP does.
            ExampleActivity.startForResult(StudentMainActivity.this, KEY_GUIDE_CODE);
        } else if (requestCode == KEY_SUPPORT_CODE && resultCode == MathSupportTopicActivity.KEY_SUPPORT_RESULT_CODE) {
            // Leaving the support-topic list with its result code leads straight back to the
            // camera.
            enterTakePhoto();
        }
    }


    private void enterTakePhoto() {
        // The camera screen returns its paths under KEY_PHOTO, which is the key that
        // onActivityResult reads.
        TakePhotoActivity.startForResult(this, KEY_PHOTO, KEY_TAKE_PHOTO_CODE, true);
    }


    /**
     * 生成示例图片
     */
    private void savePaper() {
        // The folder and file name match the path that onActivityResult builds for the scan
        // result.
        String paperPath = FileUtil.getExternalFilesDir(this, "take_pics").getAbsolutePath();
        File paperFile = new File(paperPath);
        // The folder is created only when it is missing, so the FileOutputStream below has a
        // parent directory to write into.
        if (!paperFile.exists()) {
            paperFile.mkdirs();
        }
        File destFile = new File(paperPath, "paper.jpg");
        // An existing paper.jpg is kept as it is, so the resource is decoded and written only when
        // the file is absent.
        if (destFile.exists()) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.example_step_04_img);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destFile);
            // JPEG at quality 100, the highest setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // a partial file would be kept and shown by the guide
            destFile.delete();
        } finally {
            // Runs on every path, including when the write failed before the close inside the try
            // was reached.
            FileUtil.close(out);
        }
    }
}
