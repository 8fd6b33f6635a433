/*
 * Shows an alert whose texts, wave view and button listeners are gathered in a Builder and applied
 * only when the dialog first creates its content. Any text left null or empty hides its view,
 * buttons included, so an unset button does not appear. A shown button dismisses the dialog before
 * its listener runs.
 */
package com.iflytek.icola.lib_base.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.icola.lib_base.R;

/**
 * An alert with a title, a message and up to two buttons; each button closes the dialog, then
 * runs its listener.
 */
public class CommonAlertDialog extends Dialog {
    /**
     * The dialog keeps the builder itself, not a copy, so builder changes made after build() but
     * before the first show still take effect.
     */
    private final Builder mBuilder;

    private CommonAlertDialog(Builder builder) {
        super(builder.mContext);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the framework rejects window feature requests
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_common_alert_dialog);
        bindText(R.id.tv_dialog_title, mBuilder.mTitle);
        bindText(R.id.tv_dialog_message, mBuilder.mMessage);
        // v_wave is shown only after showWave(true); by default it is gone.
        findViewById(R.id.v_wave).setVisibility(mBuilder.mShowWave ? View.VISIBLE : View.GONE);
        bindButton(R.id.btn_negative, mBuilder.mNegativeText, mBuilder.mNegativeListener);
        bindButton(R.id.btn_positive, mBuilder.mPositiveText, mBuilder.mPositiveListener);
    }

    private void bindText(int id, CharSequence text) {
        TextView view = findViewById(id);
        view.setText(text);
        // TextUtils.isEmpty is true for null as well as an empty text, so either one hides the
        // view.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void bindButton(int id, CharSequence text, final View.OnClickListener listener) {
        bindText(id, text);
        findViewById(id).setOnClickListener(v -> {
            // The listener runs with this dialog already dismissed.
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private boolean mShowWave;
        private CharSequence mNegativeText;
        private View.OnClickListener mNegativeListener;
        private CharSequence mPositiveText;
        private View.OnClickListener mPositiveListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder showWave(boolean showWave) {
            mShowWave = showWave;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            // The negative button then only closes the dialog.
            return setNegativeText(text, null);
        }

        public Builder setNegativeText(CharSequence text, View.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        /**
         * There is no single-argument form; pass null to make the positive button only close the
         * dialog.
         */
        public Builder setPositiveText(CharSequence text, View.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public CommonAlertDialog build() {
            return new CommonAlertDialog(this);
        }
    }
}
