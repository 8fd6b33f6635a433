/*
 * Scales and moves the whole layout through view transforms. A ScaleGestureDetector fed from
 * onTouchEvent sets the scale through applyScale, and one-finger moves shift the translation.
 * onInterceptTouchEvent takes touches from children only for multi-finger gestures or for moves
 * while zoomed, so plain taps still reach them. mScale is shared by the pinch, the intercept check
 * and panning.
 */
package com.iflytek.icola.module_math.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose content can be zoomed with two fingers (1x to 4x, around the pinch) and
 * moved with one finger while zoomed; zooming is off until setCanZoom(true).
 */
public class TouchLayout extends RelativeLayout {
    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector mScaleDetector;
    private boolean mCanZoom;
    /**
     * 1 means unzoomed; applyScale is the only method that writes it.
     */
    private float mScale = 1f;
    /**
     * Last raw screen position, used to turn each move into a pan distance.
     */
    private float mLastX;
    private float mLastY;

    public TouchLayout(Context context) {
        this(context, null);
    }

    public TouchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to 1..4: at 3.5, a factor of 1.5 gives 5.25, which stops at 4; pinching
                // in below 1 stops at 1.
                float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                // Putting the pivot at the centre of the fingers keeps the pinched spot under
                // them.
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                applyScale(scale);
                return true;
            }
        });
    }

    public void setCanZoom(boolean canZoom) {
        mCanZoom = canZoom;
        // Turning zoom off also resets the scale and position to plain.
        if (!canZoom) {
            applyScale(1f);
        }
    }


    private void applyScale(float scale) {
        mScale = scale;
        setScaleX(scale);
        setScaleY(scale);
        // Translation is cleared only at exactly 1, which the clamp yields when the pinch goes
        // fully out, so an unzoomed view does not stay shifted.
        if (scale == 1f) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // At 1x a single-finger move is not intercepted, so children still get those drags.
        return mCanZoom && (ev.getPointerCount() > 1 || mScale > 1f && ev.getActionMasked() == MotionEvent.ACTION_MOVE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanZoom) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event first so it can track the pointers of a pinch.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because local ones shift as this view is scaled
                // and translated.
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning needs exactly one pointer and a zoom above 1.
                if (event.getPointerCount() == 1 && mScale > 1f) {
                    setTranslationX(getTranslationX() + event.getRawX() - mLastX);
                    setTranslationY(getTranslationY() + event.getRawY() - mLastY);
                }
                // Updated on every move, whether it pans or not, so the first pan after a pinch
                // starts from the current finger position instead of jumping.
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
