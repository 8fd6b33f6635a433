/*
 * Compares the window's visible frame height on each layout pass of the decor view with a stored
 * baseline and calls keyBoardShow or keyBoardHide. setListener builds the watcher and hangs the
 * callback on it.
 */
package com.iflytek.icola.lib_utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides, from the change of the window's visible height.
 */
public class SoftKeyBoardListener {
    private int mVisibleHeight;
    private OnSoftKeyBoardChangeListener mListener;

    private SoftKeyBoardListener(Activity activity) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                // The first layout pass only records the baseline, so no callback fires for it.
                if (mVisibleHeight == 0) {
                    mVisibleHeight = height;
                    return;
                }
                int diff = mVisibleHeight - height;
                // Heights are in pixels, and a drop of more than 200 counts as the keyboard
                // showing: going from 1800 to 1000 calls keyBoardShow(800), and going back calls
                // keyBoardHide(800).
                if (mListener != null && diff > 200) {
                    mListener.keyBoardShow(diff);
                } else if (mListener != null && diff < -200) {
                    mListener.keyBoardHide(-diff);
                }
                // The baseline moves only on big jumps, so several small changes add up against
                // the old height until their total crosses 200.
                if (Math.abs(diff) > 200) {
                    mVisibleHeight = height;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The new instance stays alive through the layout listener registered on the decor view,
        // not through the caller.
        new SoftKeyBoardListener(activity).mListener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
