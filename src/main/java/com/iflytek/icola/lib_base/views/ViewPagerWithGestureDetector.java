/*
 * Feeds each touch event to an optional gesture detector before the ViewPager handles it, so the
 * detector sees the same stream while paging keeps working.
 */
package com.iflytek.icola.lib_base.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A ViewPager that also hands its touches to a gesture detector (for flings on the pages).
 */
public class ViewPagerWithGestureDetector extends ViewPager {
    private GestureDetector mGestureDetector;

    public ViewPagerWithGestureDetector(Context context) {
        super(context);
    }

    public ViewPagerWithGestureDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        mGestureDetector = gestureDetector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector != null) {
            // The detector's result is ignored, so it never consumes an event or stops paging;
            // with no detector set, the pager behaves as usual.
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
