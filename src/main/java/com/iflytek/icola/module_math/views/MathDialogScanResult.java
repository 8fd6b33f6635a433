/*
 * Shows a scanned recognition result as a dialog: the captured bitmap, enlarged when small, and
 * its text converted to LaTeX, with a button for reporting the recognition as wrong. newInstance
 * stores everything in the arguments, initData reads them back, initView builds the image and
 * text, and initEvent wires the button and sets its reported or unreported look. A report first
 * uploads the bitmap through the error presenter. Once that succeeds, and only when the work,
 * student and question ids are all non-empty, a second request goes through the wrong presenter.
 * Both requests share one loading dialog, and a final success marks the button reported and
 * notifies the listener.
 */
package com.iflytek.icola.module_math.views;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.icola.lib_base.helpers.ToastHelper;
import com.iflytek.icola.lib_base.math.utils.LaTexUtil;
import com.iflytek.icola.lib_base.math.view.LaTexTextView;
import com.iflytek.icola.lib_base.net.NetUtils;
import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.ui.fragment.BaseMvpFragment;
import com.iflytek.icola.lib_base.views.LoadingDialog;
import com.iflytek.icola.lib_common.R;
import com.iflytek.icola.lib_utils.BitmapUtil;
import com.iflytek.icola.lib_utils.TDevice;
import com.iflytek.icola.module_math.modules.auto_assess.iview.IFeedBackErrorView;
import com.iflytek.icola.module_math.modules.auto_assess.iview.IFeedBackWrongView;
import com.iflytek.icola.module_math.modules.auto_assess.presenter.FeedBackErrorPresenter;
import com.iflytek.icola.module_math.modules.auto_assess.presenter.FeedBackWrongPresenter;
import com.iflytek.icola.module_math.modules.auto_assess.vo.response.FeedBackErrorResponse;
import com.iflytek.icola.module_math.modules.auto_assess.vo.response.FeedBackWrongResponse;

public class MathDialogScanResult extends BaseMvpFragment implements View.OnClickListener, IFeedBackErrorView, IFeedBackWrongView {

    private static final String KEY_BITMAP = "key_bitmap";
    private static final String KEY_TEXT = "key_text";
    private static final String KEY_HAS_REPORTED_ERROR = "hasReportedError";
    private static final String KEY_WORK_ID = "workid";
    private static final String KEY_STUDENT_ID = "studentid";
    private static final String KEY_QUESTION_ID = "questionid";

    private ImageView iv_correct;
    private TextView tv_correct;

    private Bitmap bmp;
    private String text;
    /**
     * Mirrors what the report button shows; only setReportErrorReported changes it.
     */
    private boolean mHasReportedError;
    private View mReportErrorContainer;
    private LoadingDialog mLoadingDialog;
    /**
     * Set once the bitmap upload succeeds, so a retry from the button skips the upload and only
     * re-sends the question report; it is never reset.
     */
    private boolean mFeedBackErrorCompleted = false;

    private String mWorkId;
    private String mStudentId;
    private String mQuestionid;

    private FeedBackErrorPresenter mFeedBackErrorPresenter;
    private FeedBackWrongPresenter mFeedBackWrongPresenter;

    /**
     * Optional host callback; every use is null-checked.
     */
    private DialogButtonClickListener mListener;

    public void setmListener(DialogButtonClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The ids are left out, so initData reads them as null and a report ends after the bitmap
     * upload.
     */
    public static MathDialogScanResult newInstance(Bitmap bitmap,String text , boolean hasReportedError) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_BITMAP, bitmap);
        arguments.putString(KEY_TEXT,text);
        arguments.putBoolean(KEY_HAS_REPORTED_ERROR, hasReportedError);

        MathDialogScanResult mathDialogScanResult = new MathDialogScanResult();
        mathDialogScanResult.setArguments(arguments);
        return mathDialogScanResult;
    }

    public static MathDialogScanResult newInstance(Bitmap bitmap, String text, boolean hasReportedError, String workId, String studentId, String questionId) {

        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_BITMAP, bitmap);
        arguments.putString(KEY_TEXT,text);
        arguments.putBoolean(KEY_HAS_REPORTED_ERROR, hasReportedError);
        arguments.putString(KEY_WORK_ID, workId);
        arguments.putString(KEY_STUDENT_ID, studentId);
        arguments.putString(KEY_QUESTION_ID, questionId);

        MathDialogScanResult mathDialogScanResult = new MathDialogScanResult();
        mathDialogScanResult.setArguments(arguments);
        return mathDialogScanResult;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the report container is handled. onCorrect fires before the network check, so the
        // listener hears of the tap even when no request is sent.
        if (id == R.id.report_error_container) {
            if (mListener != null) {
                mListener.onCorrect();
            }
            feedBackErrorQuestion();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onCanceled();
        }
    }


    @Override
    public int layoutId() {
        return R.layout.math_dialog_scan_result;
    }


    @Override
    public void initData() {

        // initView reads bmp directly, so the arguments must carry a bitmap.
        Bundle arguments = getArguments();
        if (arguments != null) {
            bmp = arguments.getParcelable(KEY_BITMAP);
            text = arguments.getString(KEY_TEXT);
            mHasReportedError = arguments.getBoolean(KEY_HAS_REPORTED_ERROR,false);
            mWorkId = arguments.getString(KEY_WORK_ID);
            mStudentId = arguments.getString(KEY_STUDENT_ID);
            mQuestionid = arguments.getString(KEY_QUESTION_ID);
        }

    }

    @Override
    public void initView() {

        ImageView ivResult = $(R.id.iv_result);
        LaTexTextView ltvResult = $(R.id.ltv_result);

        mReportErrorContainer = $(R.id.report_error_container);
        iv_correct = $(R.id.iv_correct);
        tv_correct = $(R.id.tv_correct);

        // Widest the image may be: the screen width less the dimen_120 offset.
        int maxWidth = TDevice.getScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.dimen_120);
        ivResult.setMaxWidth(maxWidth);

        // 识别图片过小时放大bitmap，防止用户无法看清
        int bitmapHeight = bmp.getHeight();
        int bitmapWidth = bmp.getWidth();

        int resultItemHeight = getResources().getDimensionPixelOffset(R.dimen.dimen_68);

        // Enlarges only when the bitmap is both shorter than one result row and narrower than
        // maxWidth. With a row height of 136, maxWidth 960 and a 300x40 bitmap, the scale is
        // 136/40 = 3.4, which gives a width of 1020 > 960, so the scale drops to 960/300 = 3.2 and
        // the result is 960x128.
        if (bitmapHeight < resultItemHeight && bitmapWidth < maxWidth) {
            float bitmapScale = (float)resultItemHeight / (float)bitmapHeight;
            boolean isScaleMaxWidth = Double.compare(bitmapWidth * bitmapScale, maxWidth) > 0;
            if (isScaleMaxWidth) {
                bitmapScale = (float)maxWidth / (float)bitmapWidth;
            }
            // bmp now refers to the scaled copy, and that copy is what feedBackError later
            // uploads.
            bmp = BitmapUtil.scaleBitmap(bmp, bitmapScale);
        }

        ivResult.setImageBitmap(bmp);

        // Null or empty text goes to the view unconverted.
        if (!TextUtils.isEmpty(text)) {
            text = LaTexUtil.replaceSpecialCharacter(text);
            text = LaTexUtil.convertToLaTexText(text);
        }

        ltvResult.setLinketext(text);
    }

    @Override
    public void initEvent() {
        mReportErrorContainer.setOnClickListener(this);
        // Needs the three views found in initView, and sets the button to match the flag passed in
        // newInstance.
        setReportErrorReported(mHasReportedError);
    }

    /**
     * 反馈错误开始
     */
    @Override
    public void onFeedBackErrorStart() {
        showLoadingDialog("反馈错误中...");
    }


    /**
     * 反馈错误返回
     */
    @Override
    public void onFeedBackErrorReturn(FeedBackErrorResponse response) {

        // On success with all three ids present, the loading dialog stays up and the question
        // report's own callbacks dismiss it.
        if (response.isOK()) {
            mFeedBackErrorCompleted = true;
            if (!TextUtils.isEmpty(mWorkId)
                    && !TextUtils.isEmpty(mStudentId)
                    && !TextUtils.isEmpty(mQuestionid)) {
                feedBackWrong();
            } else {
                dismissLoadingDialog();
                feedBackSuccess();
            }
        } else {
            // The server message is shown when present; otherwise a generic message with the
            // response code.
            dismissLoadingDialog();
            int code = response.code;
            String msg = response.msg;
            if (!TextUtils.isEmpty(msg)) {
                ToastHelper.showCommonToast(getActivity(), msg);
            } else {
                ToastHelper.showCommonToast(getActivity(), "反馈错误未知错误！" + code);
            }
        }

    }

    /**
     * onCorrect fires on a report tap, onCanceled when the dialog is cancelled, and
     * onCorrectSuccess after a report succeeds.
     */
    public interface DialogButtonClickListener {
        void onCorrect();
        void onOk();
        void onCanceled();
        void onCorrectSuccess();
    }
    /**
     * 反馈错误失败
     */
    @Override
    public void onFeedBackErrorFailed(ApiException e) {
        dismissLoadingDialog();
        ToastHelper.showCommonToast(getActivity(), e.getDisplayMessage());
    }


    /**
     * 反馈错题开始
     */
    @Override
    public void onFeedBackWrongStart() {
        showLoadingDialog("反馈错误中...");
    }


    /**
     * 反馈错题返回
     */
    @Override
    public void onFeedBackWrongReturn(FeedBackWrongResponse response) {
        // Dismissed first, whatever the outcome. On failure mFeedBackErrorCompleted stays true, so
        // the next tap re-sends only this report.
        dismissLoadingDialog();

        if (response.isOK()) {
            feedBackSuccess();
        } else {
            int code = response.code;
            String msg = response.msg;
            if (!TextUtils.isEmpty(msg)) {
                ToastHelper.showCommonToast(getActivity(), msg);
            } else {
                ToastHelper.showCommonToast(getActivity(), "反馈错误未知错误！" + code);
            }
        }
    }


    /**
     * 反馈错题失败
     */
    @Override
    public void onFeedBackWrongFailed(ApiException e) {
        dismissLoadingDialog();
        ToastHelper.showCommonToast(getActivity(), e.getDisplayMessage());
    }


    /**
     * 反馈成功
     */
    private void feedBackSuccess() {
        ToastHelper.showFeedbackToast(getActivity(), "反馈已收到", "我们将为您进行优化识别");
        setReportErrorReported(true);
        if (mListener != null) {
            mListener.onCorrectSuccess();
        }
    }


    /**
     * 设置反馈错题的UI
     */
    private void setReportErrorReported(boolean reported) {
        mHasReportedError = reported;

        if (mHasReportedError) {
            // A reported button stops taking taps, so the same result cannot be reported twice
            // from it.
            mReportErrorContainer.setClickable(false);
            iv_correct.setVisibility(View.GONE);
            tv_correct.setText("已报错");
            tv_correct.setTextColor(Color.parseColor("#838EA0"));
        } else {
            mReportErrorContainer.setClickable(true);
            iv_correct.setVisibility(View.VISIBLE);
            tv_correct.setText("识别有误");
            tv_correct.setTextColor(Color.parseColor("#00baff"));
        }
    }


    /**
     * 反馈错题
     */
    private void feedBackErrorQuestion() {
        // 检查网络
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            ToastHelper.showCommonToast(getActivity(), "网络异常，请检查网络后重试！");
            return;
        }

        // The first report uploads the bitmap. After that upload has succeeded, only the question
        // report is retried, and only with all ids present; otherwise the tap does nothing more.
        if (!mFeedBackErrorCompleted) {
            feedBackError();
        } else if (!TextUtils.isEmpty(mWorkId)
                && !TextUtils.isEmpty(mStudentId)
                && !TextUtils.isEmpty(mQuestionid)) {
            feedBackWrong();
        }
    }


    /**
     * 反馈错误
     */
    private void feedBackError() {
        if (mFeedBackErrorPresenter == null) {
            // Created lazily on the first report and reused afterwards.
            mFeedBackErrorPresenter = new FeedBackErrorPresenter(this);
        }
        mFeedBackErrorPresenter.feedBackError(getActivity(), bmp);
    }


    /**
     * 反馈错题
     */
    private void feedBackWrong() {
        if (mFeedBackWrongPresenter == null) {
            mFeedBackWrongPresenter = new FeedBackWrongPresenter(this);
        }
        mFeedBackWrongPresenter.feedbackWrong(mWorkId, mStudentId, mQuestionid);
    }

    private void showLoadingDialog(CharSequence sequence) {
        // Built once and reused by both requests, with only its title changed. It cannot be
        // cancelled by the user or by touching outside it, so it stays until a callback dismisses
        // it, and its dim amount of 0 leaves the result dialog undimmed.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(getActivity())
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .build();
            android.view.Window window = mLoadingDialog.getWindow();
            window.setDimAmount(0);
        }
        mLoadingDialog.setTitle(sequence);
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Safe to call when the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
