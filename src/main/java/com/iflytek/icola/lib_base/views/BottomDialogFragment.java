/*
 * Builds a bottom sheet from the items the Builder copies in. onCreateDialog turns each item, plus
 * a fixed cancel item, into a centred text row in a vertical list, and pins the window to the
 * screen bottom at full width. A tap dismisses first, then calls the item's listener if it has
 * one.
 */
package com.iflytek.icola.lib_base.views;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of text items at the bottom of the screen, with a cancel item last; tapping an item
 * closes the sheet and runs the item's listener.
 */
public class BottomDialogFragment extends DialogFragment {
    /**
     * Filled only by Builder.build(); onCreateDialog reads it without changing it.
     */
    private final List<DialogItem> mItems = new ArrayList<>();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        // The cancel item goes into this local copy; adding it to mItems would stack one more
        // cancel row each time the dialog is created again.
        List<DialogItem> items = new ArrayList<>(mItems);
        items.add(new DialogItem("取消", null));
        for (final DialogItem item : items) {
            TextView text = new TextView(getActivity());
            text.setText(item.mText);
            text.setTextSize(16);
            text.setTextColor(0xFF333333);
            text.setGravity(Gravity.CENTER);
            // 14 dp in pixels; at density 2.0 this is 28 px on each side.
            int pad = (int) (14 * getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setOnClickListener(v -> {
                // Allowing state loss keeps the tap from throwing when the host has already saved
                // its state.
                dismissAllowingStateLoss();
                if (item.mListener != null) {
                    item.mListener.onClick(v);
                }
            });
            list.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(list);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * A null listener makes the row only close the sheet, as the cancel row does.
     */
    public static class DialogItem {
        final String mText;
        final View.OnClickListener mListener;

        public DialogItem(String text, View.OnClickListener listener) {
            mText = text;
            mListener = listener;
        }
    }

    public static class Builder {
        private final List<DialogItem> mItems = new ArrayList<>();

        public Builder addDialogItem(DialogItem item) {
            mItems.add(item);
            return this;
        }

        public BottomDialogFragment build() {
            BottomDialogFragment fragment = new BottomDialogFragment();
            // The list is copied, so items added to the builder afterwards do not reach fragments
            // already built.
            fragment.mItems.addAll(mItems);
            return fragment;
        }
    }
}
