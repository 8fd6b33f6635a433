/*
 * Screen where a student changes the login password. Three fields (old, new, confirm) enable the
 * header's confirm text only when all three are non-empty, and tapping it validates the new
 * password locally before handing the plain-text values to UpdatePasswordPresenter. The presenter
 * calls back onUpdatePasswordStart, then either onUpdatePasswordReturned or onUpdatePasswordError,
 * and these drive one shared loading dialog. On an OK response the encoded new password is written
 * to the local user record and the screen closes; on failure a toast explains why and the screen
 * stays open.
 */
package com.iflytek.icola.module_user_student.modify_pwd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.icola.lib_base.helpers.ToastHelper;
import com.iflytek.icola.lib_base.net.NetUtils;
import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.ui.widget.header.BaseHeader;
import com.iflytek.icola.lib_base.views.CommonToast;
import com.iflytek.icola.lib_base.views.LoadingDialog;
import com.iflytek.icola.lib_student_base.baseactivity.StudentBaseMvpActivity;
import com.iflytek.icola.lib_utils.CipherUtil;
import com.iflytek.icola.lib_utils.TDevice;
import com.iflytek.icola.module_user_student.R;
import com.iflytek.icola.module_user_student.db.entity.UserInfoStudent;
import com.iflytek.icola.module_user_student.db.table_manager.UserInfoStudentManager;
import com.iflytek.icola.module_user_student.modify_pwd.iview.IUpdatePasswordView;
import com.iflytek.icola.module_user_student.modify_pwd.presenter.UpdatePasswordPresenter;
import com.iflytek.icola.module_user_student.modify_pwd.vo.response.UpdatePasswordResponse;
import com.iflytek.xrx.lib_header.LeftIconRightTextHeader;

public class ModifyPwdActivity extends StudentBaseMvpActivity implements IUpdatePasswordView {

    /**
     * Old, new and confirmation inputs; all three share mTextWatcher.
     */
    private EditText mEtOldPwd;
    private EditText mEtNewPwd;
    private EditText mEtNewPwdConfirm;
    /**
     * Header's right-hand confirm text, disabled until checkConfirmIsEnabled passes.
     */
    private TextView mTvHeaderRight;
    /**
     * Built on the first request start and reused for later attempts.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Created on the first submit that passes validation, then reused.
     */
    private UpdatePasswordPresenter mUpdatePasswordPresenter;

    /**
     * Starts this screen with no extras, since the user id comes later from the application's
     * current user.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ModifyPwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    public int setStatusBarColorIfSupport() {
        return Color.WHITE;
    }

    @Override
    public void initView() {
        LeftIconRightTextHeader header = $(R.id.header);
        header.getTvTitle().setText(R.string.modify_password);
        mTvHeaderRight = header.getTvRight();
        mTvHeaderRight.setText(R.string.confirm_text);
        mTvHeaderRight.setTextColor(getResources().getColorStateList(R.color.color_text_gray_blue));
        // Starts disabled because all fields are empty; mTextWatcher turns it on once each field
        // has text.
        mTvHeaderRight.setEnabled(false);
        header.setOnTitleClickListener(new BaseHeader.OnTitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                modifyPassword();
            }
        });
        mEtOldPwd = $(R.id.et_old_pwd);
        mEtNewPwd = $(R.id.et_new_pwd);
        mEtNewPwdConfirm = $(R.id.et_new_pwd_confirm);
        mEtOldPwd.addTextChangedListener(mTextWatcher);
        mEtNewPwd.addTextChangedListener(mTextWatcher);
        mEtNewPwdConfirm.addTextChangedListener(mTextWatcher);
        // Deferred by 100 ms instead of called directly, so the keyboard request runs after
        // initView has returned.
        mEtOldPwd.postDelayed(new Runnable() {
            @Override
            public void run() {
                TDevice.showSoftKeyboard(mEtOldPwd);
            }
        }, 100);
    }

    @Override
    public void initData() {

    }

    /**
     * Shared by all three fields, so an edit in any one of them re-checks all three.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            mTvHeaderRight.setEnabled(checkConfirmIsEnabled());

        }
    };

    /**
     * 检测"确定"按钮的点击有效性
     */
    private boolean checkConfirmIsEnabled() {

        // Only emptiness is checked here. Format and equality rules wait until modifyPassword, so
        // "a", "b", "c" still enables the button.
        if (TextUtils.isEmpty(mEtOldPwd.getText().toString())) {
            return false;
        } else if (TextUtils.isEmpty(mEtNewPwd.getText().toString())) {
            return false;
        } else if (TextUtils.isEmpty(mEtNewPwdConfirm.getText().toString())) {
            return false;
        }

        return true;
    }

    private void modifyPassword() {

        String oldPwd = mEtOldPwd.getText().toString();
        String newPwd = mEtNewPwd.getText().toString();
        String newPwdConfirm = mEtNewPwdConfirm.getText().toString();
        // The new password must be 8 to 16 ASCII letters or digits, and neither all digits nor all
        // letters: "abc12345" passes, while "12345678", "abcdefgh" and "abc_1234" fail. The checks
        // run in this order, and the first failure shows one toast and returns. A short new
        // password therefore reports only the rule hint, even when the confirmation also differs.
        if (!newPwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$")) {
            ToastHelper.showCommonToast(this, R.string.password_rule_hint);
            return;
        }
        //两次新密码不一致
        if (!TextUtils.equals(newPwd, newPwdConfirm)) {
            ToastHelper.showCommonToast(this, R.string.twice_new_password_be_same_hint);
            return;
        }
        //新密码和旧密码一致
        if (TextUtils.equals(oldPwd, newPwd)) {
            ToastHelper.showCommonToast(this, R.string.new_password_be_same_with_old_password_hint);
            return;
        }
        //没有网络
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastHelper.showCommonToast(this, R.string.error_network_hint);
            return;
        }
        if (mUpdatePasswordPresenter == null) {
            mUpdatePasswordPresenter = new UpdatePasswordPresenter(this);
        }
        // The Application object must implement OnGetCurrentUserInfoListener or this cast throws;
        // the user id sent is taken from its current user.
        UserInfoStudentManager.OnGetCurrentUserInfoListener currentUserInfoProvider = (UserInfoStudentManager.OnGetCurrentUserInfoListener) getApplication();
        mUpdatePasswordPresenter.updatePassword(this, currentUserInfoProvider.getCurrentUserInfo().getUserId(),
                oldPwd, newPwd);

    }

    private void dismissLoadingDialog() {
        // Covers both a dialog that was never built and one already dismissed.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onUpdatePasswordStart() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(this)
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .build();
        }
        // The title is set on every start because the dialog instance is reused.
        mLoadingDialog.setTitle(R.string.modify_password_ing);
        mLoadingDialog.show();
    }

    @Override
    public void onUpdatePasswordReturned(UpdatePasswordResponse response) {
        dismissLoadingDialog();
        // Non-OK responses keep the screen open. The special code gets a fixed hint; any other
        // code shows the server msg, or, when that is empty, a generic text with the code
        // appended. For example, code 500 with no msg shows the unknown-error string followed by
        // 500.
        if (!response.isOK()) {
            int code = response.code;
            if (code == -1012) {//原密码输入错误
                ToastHelper.showCommonToast(ModifyPwdActivity.this, R.string.old_password_wrong_hint);
            } else {
                String msg = response.msg;
                if (!TextUtils.isEmpty(msg)) {
                    ToastHelper.showCommonToast(ModifyPwdActivity.this, msg);
                } else {
                    ToastHelper.showCommonToast(ModifyPwdActivity.this, getString(R.string.modify_password_unknown_error) + code);
                }
            }
            return;
        }
        updatePasswordSuccess();
    }

    /**
     * 修改密码成功后的一些操作（比如关闭当前页面返回成功的提示；数据库更新密码等）
     */
    private void updatePasswordSuccess() {
        ToastHelper.showCommonToast(this, R.string.modify_password_success, CommonToast.TYPE_SUCCESS);
        UserInfoStudentManager.OnGetCurrentUserInfoListener currentUserInfoProvider = (UserInfoStudentManager.OnGetCurrentUserInfoListener) getApplication();
        UserInfoStudent userInfo = currentUserInfoProvider.getCurrentUserInfo();
        // Stores the new password, read again from the field, through the same
        // CipherUtil.desEncrypt the presenter applied before sending. finish() runs only after the
        // database update.
        userInfo.setPwd(CipherUtil.desEncrypt(mEtNewPwd.getText().toString()));
        UserInfoStudentManager.getInstance(this).updateUser(userInfo);
        finish();
    }

    @Override
    public void onUpdatePasswordError(ApiException exception) {
        // On a network or API failure the dialog closes and the fields keep their text, so the
        // user can retry.
        dismissLoadingDialog();
        ToastHelper.showCommonToast(this, exception.getDisplayMessage());
    }
}
