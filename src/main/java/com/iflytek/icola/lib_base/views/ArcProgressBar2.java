/*
 * Draws a ProgressBar as a circular ring with a gap of mDegree degrees centred at the bottom. A
 * thin track in mUnProgressColor fills the rest of the ring, and a thicker gradient stroke covers
 * the fraction getProgress()/getMax(). The constructors read styled attributes into the size,
 * colour and angle fields and build both paints in init. onMeasure falls back to a size derived
 * from radius and border width, and onSizeChanged builds the arc bounds that onDraw needs, so
 * drawing relies on a size change having happened first.
 */
package com.iflytek.icola.lib_base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.iflytek.icola.lib_base.R;

public class ArcProgressBar2 extends ProgressBar{
    /**
     * Stroke width of the progress arc in pixels; it also pads the fallback measured size and
     * insets the arc bounds.
     */
    private int mBoardWidth;
    private float mRadius;
    private int mUnProgressColor;
    private int mProgressColor;
    /**
     * Width in degrees of the empty gap at the bottom of the ring; the two arcs together cover 360
     * minus this value.
     */
    private int mDegree;
    // 渐变色集合
    private final int[] colors;
    /**
     * Square bounds of the stroke centre line, created in onSizeChanged and null until then.
     */
    private RectF mArcRectf;
    /**
     * mArcPaint draws the progress part with a gradient shader, and mUnArcPaint draws the
     * remaining track.
     */
    private Paint mArcPaint,mUnArcPaint;

    /**
     * These are instance fields, so dp2px runs after the superclass constructor has set up
     * resources and before the constructor body calls init.
     */
    private final int DEFAULT_BOARD_WIDTH = dp2px(15);
    private final int DEFAULT_RADIUS = dp2px(72);
    private final int DEFAULT_PROGRESS_COLOR = 0xffffde28;
    private final int DEFAULT_UN_PROGRESS_COLOR = 0xff3688d7;
    private final int DEFAULT_OFFSET_DEGREE = 90;


    public ArcProgressBar2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The final gradient array is assigned in each non-delegating constructor before init
        // runs.
        colors = new int[]{0xff7adbff, 0xff00a2ff};
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ArcProgressBar2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        colors = new int[]{0xff7adbff, 0xff00a2ff};
        init(context, attrs);
    }

    public ArcProgressBar2(Context context) {
        this(context, null);
    }

    public ArcProgressBar2(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so attribute reading happens only in the three-argument
        // constructor.
        this(context, attrs, 0);
    }


    private void init(Context context, AttributeSet attrs) {
        //获得自己定义属性的TypedArray
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ArcProgressBar);
        mBoardWidth = a.getDimensionPixelOffset(R.styleable.ArcProgressBar_arcBorderWidth, DEFAULT_BOARD_WIDTH);
        mUnProgressColor = a.getColor(R.styleable.ArcProgressBar_arcUnProgressColor, DEFAULT_UN_PROGRESS_COLOR);
        mProgressColor = a.getColor(R.styleable.ArcProgressBar_arcProgressColor, DEFAULT_PROGRESS_COLOR);
        mRadius = a.getDimensionPixelOffset(R.styleable.ArcProgressBar_arcRadius, DEFAULT_RADIUS);
        mDegree = a.getInt(R.styleable.ArcProgressBar_arcDegree, DEFAULT_OFFSET_DEGREE);
        boolean cornerRound = a.getBoolean(R.styleable.ArcProgressBar_arcCapRound, true);//是否设置弧形线条为圆角
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (cornerRound) {
            mArcPaint.setStrokeCap(Paint.Cap.ROUND);
            mUnArcPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        mArcPaint.setStrokeWidth(mBoardWidth);
        mArcPaint.setStyle(Paint.Style.STROKE);
        // The track takes its stroke width from a fixed dimension resource rather than from
        // mBoardWidth, so it can differ from the progress stroke.
        mUnArcPaint.setStrokeWidth(getResources().getDimension(R.dimen.dimen_6));
        mUnArcPaint.setStyle(Paint.Style.STROKE);
        a.recycle();
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = widthMeasureSpec;
        int heigthSize = heightMeasureSpec;
        // Only a non-EXACTLY spec is replaced; with the defaults (radius 72dp, border 15dp) the
        // view becomes 189dp wide and 174dp tall.
        if (modeWidth != MeasureSpec.EXACTLY) {
            widthSize = MeasureSpec.makeMeasureSpec((int) (mRadius * 2 + mBoardWidth * 3), MeasureSpec.EXACTLY);
        }
        if (modeHeight != MeasureSpec.EXACTLY) {
            heigthSize = MeasureSpec.makeMeasureSpec((int) (mRadius * 2 + mBoardWidth * 2), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSize, heigthSize);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Fraction of the ring to fill; for example, progress 30 of max 100 gives 0.3.
        final float currentProgress = getProgress() * 1f / getMax();
        // Canvas angles start at 3 o'clock and grow clockwise, so 90 is the bottom; starting half
        // the gap past it centres the gap there. Integer division drops the half degree for an odd
        // mDegree.
        final float startXAngle = mDegree / 2;
        // With mDegree 90 and progress 0.5, the start is 135 and the sweep is 135, so progress
        // runs from 135 to 270 (the top) and the track covers the remaining 135 degrees from 270.
        final float sweepAngle =  (360 - mDegree) * currentProgress;
        mUnArcPaint.setColor(mUnProgressColor);
        // The track starts where the progress ends and is drawn first, so the progress arc is
        // painted over it where the caps meet.
        canvas.drawArc(mArcRectf, 90 + startXAngle + sweepAngle, 360 - mDegree - sweepAngle, false, mUnArcPaint);
        // The gradient runs clockwise from 3 o'clock around the centre of the bounds, with its
        // colours evenly spaced because positions are null; it is rebuilt on every draw.
        SweepGradient sweepGradient = new SweepGradient(mArcRectf.centerX(), mArcRectf.centerY(), colors, null);
        mArcPaint.setShader(sweepGradient);
        canvas.drawArc(mArcRectf, 90 + startXAngle, sweepAngle, false, mArcPaint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insetting by half the stroke keeps the progress stroke inside 0..2*radius+2*border; for
        // example, border 30px and radius 100px give bounds 15..245. The bounds ignore w and h, so
        // the ring stays anchored at the top left.
        mArcRectf = new RectF(mBoardWidth / 2, mBoardWidth / 2, mRadius * 2 + mBoardWidth * 1.5f, mRadius * 2 + mBoardWidth * 1.5f);
    }

    protected int dp2px(int dp) {
        // Converts dp to pixels with the display density, truncating the result; for example, 15dp
        // at density 2 gives 30px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
