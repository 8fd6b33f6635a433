/*
 * Scales bitmaps and draws views into new bitmaps, never giving a width or height below 1 pixel.
 */
package com.iflytek.icola.lib_utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapUtil {

    public static Bitmap scaleBitmap(Bitmap src, float scale) {
        // Example: 300x200 at 0.5 gives 150x100; at 0.001 both sides round to 0 and are raised to
        // 1.
        int width = Math.max(1, Math.round(src.getWidth() * scale));
        int height = Math.max(1, Math.round(src.getHeight() * scale));
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * Draws the view into a bitmap; a view never laid out is measured and laid out at its wrap size.
     */
    public static Bitmap loadBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // The 1-pixel floor covers a view that still measures 0 after layout, since createBitmap
        // rejects a 0 size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
