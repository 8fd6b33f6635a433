/*
 * Draws a horizontal row of page markers: a filled circle for each page, with the current page
 * shown as a rounded bar one radius plus mRectWidth long. Sizes, colours and the initial page
 * count come from XML attributes. setPageCount changes the count, requests a new layout and by
 * default hides the view for one page or fewer, while setCurrentPage clamps the index and redraws.
 * onMeasure sizes the row from the same radius, interval, bar width and padding that onDraw walks
 * through from left to right.
 */
package com.iflytek.icola.lib_base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.icola.lib_base.R;

/**
 * 圆形分页指示器
 */
public class CirClePageIndicator extends View {
    /**
     * A single fill paint whose colour is switched for each marker during a draw.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCircleRadius;
    private int mCircleColor;
    private int mSelectedCircleColor;
    // 圆圈间隔
    private float mCircleInterval;
    /**
     * Extra length of the selected marker: its bar spans from one radius left of the marker centre
     * to mRectWidth right of it.
     */
    private float mRectWidth;
    private int mPageCount;//总页数 默认为0
    private int mCurrentPageIndex = 0;//当前页

    public CirClePageIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public CirClePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CirClePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    // 初始化属性相关，读取默认设置
    private void init(Context context, AttributeSet attrs) {
        mPaint.setStyle(Paint.Style.FILL);
        // Without attributes, all sizes, colours and the count stay 0, giving zero-size,
        // transparent markers.
        if (attrs == null) return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, 0, 0);
        mPageCount = typedArray.getInt(R.styleable.CirclePageIndicator_page_count, 0);
        mCircleRadius = typedArray.getDimension(R.styleable.CirclePageIndicator_circle_radius, 0);
        mRectWidth = typedArray.getDimension(R.styleable.CirclePageIndicator_rect_width, 0);
        // The default spacing is one diameter; the radius is read first, so the default follows
        // the XML radius.
        mCircleInterval = typedArray.getDimension(R.styleable.CirclePageIndicator_circle_interval, 2 * mCircleRadius);
        mCircleColor = typedArray.getColor(R.styleable.CirclePageIndicator_circle_color, 0);
        mSelectedCircleColor = typedArray.getColor(R.styleable.CirclePageIndicator_circle_selected_color, 0);
        typedArray.recycle();
    }

    // 接口方法：设置总页数
    public void setPageCount(int count) {
        setPageCount(count, true);
    }

    /**
     * interface method to set count of page.
     *
     * @param isAutoVisibility if set this arg to true(default), this view set visibility to visible or invisible.
     */
    public void setPageCount(int count, boolean isAutoVisibility) {
        mPageCount = count;
        // The measured width depends on the count, so a new measure pass is needed.
        requestLayout();
        if (isAutoVisibility) {
            // INVISIBLE keeps the view's space in the layout, so a single page shows no markers
            // but leaves the gap.
            setVisibility(mPageCount <= 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    // 绘制主体
    @Override
    protected void onDraw(Canvas canvas) {
        // With no pages nothing is drawn; the index is then clamped into 0..count-1 because the
        // count may have shrunk after setCurrentPage.
        if (mPageCount <= 0) return;
        if (mCurrentPageIndex >= mPageCount) {
            mCurrentPageIndex = mPageCount - 1;
        }
        if (mCurrentPageIndex < 0) {
            mCurrentPageIndex = 0;
        }
        // 控件起始位置
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // left is the centre x of the next marker, and top is the upper edge shared by all
        // markers.
        float left = paddingLeft + mCircleRadius;
        float top = paddingTop;
        float cy = top + mCircleRadius;
        for (int i = 0; i < mPageCount; i++) {
            mPaint.setColor((i == mCurrentPageIndex) ? mSelectedCircleColor : mCircleColor);
            if (i == mCurrentPageIndex) {
                // The bar is 2*radius tall with a corner radius equal to the radius, so its ends
                // are half-circles when mRectWidth is at least the radius.
                RectF rect = new RectF(left - mCircleRadius, top, left+mRectWidth, top+2 * mCircleRadius);
                canvas.drawRoundRect(rect,mCircleRadius,mCircleRadius,mPaint);
                // Moves to the next centre: the bar's right edge plus the interval plus one
                // radius. With radius 4, interval 8, bar width 12 and no padding, the bar spans
                // 0..16 and the next circle is centred at 28.
                left += mRectWidth + mCircleInterval + mCircleRadius;
            } else {
                canvas.drawCircle(left, cy, mCircleRadius, mPaint);
                // Each step keeps a gap of mCircleInterval between marker edges; continuing the
                // example, the next centre is 44 and the row ends at 48.
                left += mCircleRadius * 2 + mCircleInterval;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureLong = measureLong(widthMeasureSpec);
        int measureShort = measureShort(heightMeasureSpec);
        setMeasuredDimension(measureLong, measureShort);
    }

    private int measureLong(int measureSpec) {
        int result = 0;
        // 相关变量
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // 精确模式(外层直接指定为 精确值，或者 match_parent)
            result = specSize;
        } else {
            // 最大长度
            result = (int) (getPaddingLeft() + getPaddingRight() + mCircleRadius * 2 * mPageCount + mRectWidth + ((mPageCount > 1) ? (mPageCount - 1) * mCircleInterval : 0) + 1);
            // wrap_content shrinks to the available size, while UNSPECIFIED keeps the computed
            // value.
            if (specMode == MeasureSpec.AT_MOST) {
                // 最大值模式(外层指定为 wrap_content 的情况)
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    // 计算高度
    private int measureShort(int measureSpec) {
        int result = 0;
        // 相关变量
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // 精确模式(外层直接指定为 精确值，或者 match_parent)
            result = specSize;
        } else {
            // 最大长度
            result = (int) (2 * mCircleRadius + getPaddingTop() + getPaddingBottom() + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                // 最大值模式(外层指定为 wrap_content 的情况)
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    // 设置当前页面，驱动重绘
    public void setCurrentPage(int currentPageIndex) {
        // Clamped to 0..count-1; with a count of 0 both checks apply and -1 is stored, which
        // onDraw never uses because it returns early when there are no pages.
        if (currentPageIndex < 0) {
            currentPageIndex = 0;
        }
        if (currentPageIndex >= mPageCount) {
            currentPageIndex = mPageCount - 1;
        }
        mCurrentPageIndex = currentPageIndex;
        // Only a redraw is needed, since the measured size does not depend on which page is
        // selected.
        invalidate();
    }
}
