package com.iflytek.testsupport;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds views the way a user sees them, in a window's tree.
 */
public final class Views {
    private Views() {
    }

    /** The first view of that kind, depth first. */
    public static <T extends View> T find(View root, Class<T> kind) {
        List<T> found = all(root, kind);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every view of that kind, depth first. */
    public static <T extends View> List<T> all(View root, Class<T> kind) {
        List<T> found = new ArrayList<>();
        collect(root, kind, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> kind, List<T> found) {
        if (kind.isInstance(view)) {
            found.add(kind.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), kind, found);
            }
        }
    }
}
