package com.iflytek.testsupport;

import android.view.View;
import android.view.ViewGroup;

/**
 * Finds views the way a user sees them, in a window's tree.
 */
public final class Views {
    private Views() {
    }

    /** The first view of that kind, depth first. */
    public static <T extends View> T find(View root, Class<T> kind) {
        if (kind.isInstance(root)) {
            return kind.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), kind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
