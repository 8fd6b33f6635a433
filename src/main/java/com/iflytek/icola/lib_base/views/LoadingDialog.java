/*
 * Builds the dialog from the loading layout in its constructor, so the title view exists and
 * setTitle works before show(); both cancel flags in the builder default to true.
 */
package com.iflytek.icola.lib_base.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.icola.lib_base.R;

/**
 * A spinner with a one-line title.
 */
public class LoadingDialog extends Dialog {
    private final TextView mTitleView;

    private LoadingDialog(Builder builder) {
        super(builder.mContext);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_loading_dialog);
        mTitleView = findViewById(R.id.tv_loading_title);
        // Order matters: setCanceledOnTouchOutside(true) also turns cancelable on, so
        // setCancelable must come after it for a false value to hold.
        setCanceledOnTouchOutside(builder.mCanceledOnTouchOutside);
        setCancelable(builder.mCancelable);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource text and routes it through the CharSequence form, so both
        // overloads write the layout's title view, not a window title.
        setTitle(getContext().getText(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public static class Builder {
        private final Context mContext;
        private boolean mCanceledOnTouchOutside = true;
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCanceledOnTouchOutside(boolean canceled) {
            mCanceledOnTouchOutside = canceled;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public LoadingDialog build() {
            return new LoadingDialog(this);
        }
    }
}
