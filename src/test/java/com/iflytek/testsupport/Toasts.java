package com.iflytek.testsupport;

import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

/**
 * What the latest toast says, plain or built on a custom view (all its texts, joined).
 */
public final class Toasts {
    private Toasts() {
    }

    public static String latest() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return Views.all(toast.getView(), TextView.class).stream().map(text -> text.getText().toString())
                .filter(text -> !text.isEmpty()).collect(Collectors.joining(" "));
    }
}
