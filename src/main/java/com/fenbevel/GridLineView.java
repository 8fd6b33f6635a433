/*
 * A view that draws two vertical and two horizontal white lines, one pixel wide, at one third and
 * two thirds of its size, splitting it into a three-by-three grid. Every constructor chains to the
 * three-argument one, so the paint is set up exactly once however the view is created or inflated.
 */
package com.fenbevel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 两横两竖的网格线
 */

public class GridLineView extends View {

    private Paint mPaint;
    private int mLineColor;

    public GridLineView(Context context) {
        this(context, null);
    }

    public GridLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 默认的宽度1
        this.mPaint.setStrokeWidth(1.0f);
        // 画笔风格为：Paint.Style.FILL
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes are read on every draw, so the grid follows layout changes.
        int totalWidth = getWidth();
        int totalHeight = getHeight();
        /*分割的横竖线，为了实现等间距，分别三等分*/
        int widthPerNum = totalWidth/3;
        // Integer division: a height of 100 gives lines at y=33 and y=66, leaving the last row 34
        // tall. Widths behave the same way.
        int heightPerNum = totalHeight/3;
        int individualWidth = widthPerNum;
        int individualHeight = heightPerNum;
        /*起始*/
        Point horizontalStartingPoint1 = new Point(0, individualHeight);
        Point verticalStartingPoint1 = new Point(individualWidth,0);
        /*终点*/
        Point horizontalEndPoint1 = new Point(totalWidth, individualHeight);
        Point verticalEndPoint1 = new Point(individualWidth,totalHeight);
        Point horizontalStartingPoint2 = new Point(0, individualHeight*2);
        Point verticalStartingPoint2 = new Point(individualWidth*2, 0);
        Point horizontalEndPoint2 = new Point(totalWidth, individualHeight*2);
        Point verticalEndPoint2 = new Point(individualWidth*2,totalHeight);
        /*画线*/
        canvas.drawLine(verticalStartingPoint1.x,verticalStartingPoint1.y,verticalEndPoint1.x,verticalEndPoint1.y,mPaint);
        canvas.drawLine(verticalStartingPoint2.x,verticalStartingPoint2.y,verticalEndPoint2.x,verticalEndPoint2.y,mPaint);
        // The horizontal lines run from right to left, and the direction does not change the drawn
        // pixels.
        canvas.drawLine(horizontalEndPoint1.x,horizontalEndPoint1.y,horizontalStartingPoint1.x,horizontalStartingPoint1.y,mPaint);
        canvas.drawLine(horizontalEndPoint2.x,horizontalEndPoint2.y, horizontalStartingPoint2.x,horizontalStartingPoint2.y, mPaint);
    }
}
