/*
 * Runs a step-by-step guide screen that leads the user toward taking a photo. initData binds the
 * views and loads the animations, and initView builds the Y-axis rotation and the shake animation.
 * Each tv_step click raises position and lets setUi play that step's animation. In steps 2 to 4,
 * tv_step is unclickable while the animation plays, and its end callback re-enables it and shows
 * the next hint image. When the step 5 rotation ends, the step controls are hidden, iv_shake
 * starts bouncing and iv_take_photo becomes clickable. The screen then finishes with a skip or
 * scan result code for the caller.
 */
package com.iflytek.edu.zzy.modules.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.edu.zzy.R;
import com.iflytek.edu.zzy.utils.MyYAnimation;
import com.iflytek.edu.zzy.view.FlipImgEffectView;
import com.iflytek.icola.lib_student_base.baseactivity.StudentBaseMvpActivity;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ExampleActivity extends StudentBaseMvpActivity implements View.OnClickListener {

    /**
     * Current guide step. It starts at 1 and each tv_step click adds one, so the first click shows
     * step 2 and the fourth click starts the step 5 rotation.
     */
    private int position = 1;

    private GifImageView gifGuideTwo;

    private ImageView ivZoom;
    /*放大缩小动画*/
    private AnimationDrawable animZoom;
    private ImageView ivAngle;
    /**
     * Frame animation taken from ivAngle's drawable. It plays in step 4 and is hidden in step 5.
     */
    private AnimationDrawable animAngle;

    private ImageView iv_step;
    private TextView tv_step;
    private TextView tv_skip;
    private ImageView iv_guide_three;
    private ImageView iv_guide_four;
    private ImageView iv_shake;
    private FlipImgEffectView fiev_guide;

    /**
     * Stays unclickable until the step 5 rotation ends.
     */
    private ImageView iv_take_photo;

    private Animation rightInAnim;//从右往左进入动画
    private Animation zoomAnim;//放大动画
    private MyYAnimation myYAnimation;//转Y动画
    private TranslateAnimation translateAnimation;//上下抖动动画

    private View mask;

    @Override
    public int layoutId() {
        return R.layout.activity_example;
    }

    @Override
    public void initData() {
        gifGuideTwo = $(R.id.gif_guide_two);

        ivZoom = $(R.id.iv_zoom_anim);
        // The cast needs the layout to give iv_zoom_anim an AnimationDrawable. Otherwise a
        // ClassCastException is thrown here.
        animZoom = (AnimationDrawable) ivZoom.getDrawable();

        ivAngle = $(R.id.iv_angle_anim);
        animAngle = (AnimationDrawable) this.ivAngle.getDrawable();

        iv_step = $(R.id.iv_step);
        tv_step = $(R.id.tv_step);
        tv_step.setOnClickListener(this);

        tv_skip = $(R.id.tv_skip);
        tv_skip.setOnClickListener(this);

        iv_guide_three = $(R.id.iv_guide_three);
        iv_guide_four = $(R.id.iv_guide_four);

        iv_shake = $(R.id.iv_shake);
        fiev_guide = $(R.id.fiev_guide);
        iv_take_photo = $(R.id.iv_take_photo);
        iv_take_photo.setOnClickListener(this);
        iv_take_photo.setClickable(false);

        mask = $(R.id.mask_layer);

        // Only loaded here. Their listeners are attached later, in setUi, just as each animation
        // starts.
        rightInAnim = AnimationUtils.loadAnimation(this, R.anim.right_in);
        zoomAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_anim);

    }

    @Override
    public void initView() {
        // Rotates about fiev_guide's centre, so fiev_guide must already be bound by initData
        // before this runs.
        myYAnimation = new MyYAnimation(fiev_guide.getCenterX(), fiev_guide.getCenterY());
        myYAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Final state: the guide controls vanish, and the photo button becomes the only
                // way forward besides leaving.
                fiev_guide.setVisibility(View.GONE);
                iv_guide_four.setVisibility(View.VISIBLE);
                ivAngle.setVisibility(View.GONE);
                tv_step.setVisibility(View.GONE);
                iv_step.setImageResource(R.mipmap.example_step_five);
                tv_skip.setVisibility(View.GONE);
                iv_shake.setVisibility(View.VISIBLE);
                iv_take_photo.setClickable(true);
                mask.setVisibility(View.GONE);
                // translateAnimation is assigned further down this method, but this callback only
                // runs once the step 5 rotation ends, so by then it is set.
                iv_shake.startAnimation(translateAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Moves iv_shake 0 to 20 pixels down and back again. REVERSE with a 500 ms duration gives
        // one full bounce every 1000 ms, repeated until it is cancelled.
        translateAnimation = new TranslateAnimation(0, 0, 0, 20);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setDuration(500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_step:
                // Move to the next step. Clicks are blocked in steps 2 to 4 while their animations
                // run, so steps cannot be skipped mid-animation.
                position++;
                setUi();
                break;
            case R.id.tv_skip:
                // Leaves the guide and reports to the caller that it was skipped.
                setResult(KEY_GUIDE_SKIP_CODE);
                finish();
                break;
            case R.id.iv_take_photo:
                // Stops the endless bounce before finishing, then reports the scan choice.
                translateAnimation.cancel();
                iv_shake.clearAnimation();
                iv_shake.setVisibility(View.GONE);
                setResult(KEY_GUIDE_SCANN_CODE);
                finish();
                break;
        }
    }

    /**
     * 根据位置设置UI
     */
    private void setUi() {
        // "开始" shows only at step 1. Every later step shows "下一步".
        if (position == 1) {
            tv_step.setText("开始");
        } else {
            tv_step.setText("下一步");
        }
        switch (position) {
            case 1:
                gifGuideTwo.setVisibility(View.GONE);
                ivAngle.setVisibility(View.GONE);
                ivZoom.setVisibility(View.GONE);
                iv_step.setVisibility(View.VISIBLE);
                iv_step.setImageResource(R.mipmap.example_step_one);
                tv_step.setVisibility(View.VISIBLE);
                tv_skip.setVisibility(View.VISIBLE);

                iv_guide_three.setVisibility(View.GONE);
                iv_guide_four.setVisibility(View.GONE);
                iv_shake.setVisibility(View.GONE);
                fiev_guide.setVisibility(View.GONE);
                iv_take_photo.setClickable(false);
                break;
            case 2:
                // Blocked until the slide-in ends, so the user cannot start step 3 early.
                tv_step.setClickable(false);
                iv_step.setImageResource(R.mipmap.example_step_two);

                ((GifDrawable) gifGuideTwo.getDrawable()).stop();
                ((GifDrawable) gifGuideTwo.getDrawable()).seekTo(0);
                gifGuideTwo.setVisibility(View.VISIBLE);
                gifGuideTwo.startAnimation(rightInAnim);
                // Attaching the listener right after startAnimation still catches the end, because
                // the animation only runs on later frames.
                rightInAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tv_step.setClickable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            // Plays the GIF that step 2 rewound to frame 0. When a loop completes, it stops the
            // GIF, shows the zoom hint and unblocks tv_step.
            case 3:
                ((GifDrawable) gifGuideTwo.getDrawable()).start();
                tv_step.setClickable(false);
                ((GifDrawable) gifGuideTwo.getDrawable()).addAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationCompleted(int loopnumber) {
                        gifGuideTwo.setVisibility(View.GONE);
                        ((GifDrawable) gifGuideTwo.getDrawable()).stop();
                        iv_guide_three.setVisibility(View.VISIBLE);
                        ivZoom.setVisibility(View.VISIBLE);
                        animZoom.start();
                        iv_step.setImageResource(R.mipmap.example_step_three);
                        tv_step.setClickable(true);
                    }
                });
                break;
            case 4:
                // Blocked until the zoom ends. After that, fiev_guide and the angle hint appear.
                tv_step.setClickable(false);
                iv_guide_three.startAnimation(zoomAnim);
                zoomAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iv_step.setImageResource(R.mipmap.example_step_four);
                        fiev_guide.setVisibility(View.VISIBLE);
                        iv_guide_three.setVisibility(View.GONE);
                        ivZoom.setVisibility(View.GONE);
                        ivAngle.setVisibility(View.VISIBLE);
                        animAngle.start();
                        tv_step.setClickable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;

            case 5:
                // Only the rotation starts here. Everything else changes in myYAnimation's end
                // callback set in initView.
                ivAngle.setVisibility(View.GONE);
                fiev_guide.startAnimation(myYAnimation);
                break;
        }
    }

    /**
     * Result codes from the guide: 10001 means the user skipped, and 10002 means the user chose to
     * scan.
     */
    public static final int KEY_GUIDE_SKIP_CODE = 10001;
    public static final int KEY_GUIDE_SCANN_CODE = 10002;

    /**
     * The caller's onActivityResult receives requestCode, with KEY_GUIDE_SKIP_CODE or
     * KEY_GUIDE_SCANN_CODE as the result code.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ExampleActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

}
