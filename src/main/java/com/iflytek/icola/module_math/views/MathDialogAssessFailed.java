/*
 * Shows a no-title, full-screen-flagged dialog after an assessment fails, with a help link and
 * negative and positive buttons. Each button closes the dialog and is then reported to an optional
 * DialogButtonClickListener: help maps to onHelpClick, negative to onLeftClick and positive to
 * onRightClick. Touching outside does not close the dialog. A cancel, such as the back key,
 * reaches onCanceled through onCancel.
 */
package com.iflytek.icola.module_math.views;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.icola.module_math.R;

public class MathDialogAssessFailed extends DialogFragment implements View.OnClickListener {

    /**
     * 弹窗各种监听、回调
     */
    public interface DialogButtonClickListener{
        void onLeftClick();
        void onRightClick();
        void onHelpClick();
        void onCanceled();
    }

    /**
     * Optional; when null, buttons still close the dialog but nothing is reported.
     */
    private DialogButtonClickListener mListener;

    /**
     * 设置回调监听
     */
    public void setListener(DialogButtonClickListener listener) {
        this.mListener = listener;
    }

    public static MathDialogAssessFailed newInstance() {
        return new MathDialogAssessFailed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.math_dialog_assess_failed, container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches are ignored, so apart from the buttons only a cancel such as the back
        // key can close the dialog, and that goes through onCancel.
        getDialog().setCanceledOnTouchOutside(false);

        final Window window = getDialog().getWindow();
        // The full-screen flag hides the status bar while this dialog's window is showing.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setAttributes(layoutParams);

        TextView tvHelp = view.findViewById(R.id.tv_help);
        TextView btnNegative = view.findViewById(R.id.btn_negative);
        TextView btnPositive = view.findViewById(R.id.btn_positive);

        tvHelp.setOnClickListener(this);
        btnNegative.setOnClickListener(this);
        btnPositive.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Called only for a cancel, not for a button dismiss, so onCanceled never fires after a
        // button click.
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onCanceled();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // Dismisses before the listener check, so buttons close the dialog even when no listener
        // is set; allowing state loss, as a click may come after the host saved its state.
        dismissAllowingStateLoss();

        if (mListener == null) {
            return;
        }
        // After the callback the dialog is dismissed a second time.
        if (id == R.id.tv_help) {
            if (mListener != null) {
                mListener.onHelpClick();
            }
            this.dismissAllowingStateLoss();
        } else if (id == R.id.btn_negative) {
            if (mListener != null) {
                mListener.onLeftClick();
            }
            this.dismissAllowingStateLoss();
        } else if (id == R.id.btn_positive) {
            if (mListener != null) {
                mListener.onRightClick();
            }
            this.dismissAllowingStateLoss();

        }
    }
}
