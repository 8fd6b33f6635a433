/*
 * View size and position helpers; TDevice.getLocationOnScreen forwards here.
 */
package com.iflytek.icola.lib_utils;

import android.view.View;

public class ViewUtils {

    /**
     * The view's height; measured first when it has not been laid out.
     */
    public static int getHeight(View view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        // UNSPECIFIED on both sides measures the view at its natural size, which may differ from
        // the height it gets once laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    public static int[] getLocationOnScreen(View view) {
        // Filled as {x, y} in screen pixels.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }
}
