/*
 * Runs the student login screen: it checks the account and password fields, calls LoginPresenter,
 * and on success sends the returned safeid and token as headers to GetUserDetailInfoPresenter.
 * Only when that second request also succeeds are both responses merged into a UserInfoStudent,
 * handed to UserManager, and the home route opened. One non-cancelable loading dialog spans both
 * requests and is dismissed on each failure callback or on final success. Around this flow it
 * pre-fills the last user, moves the input block above the soft keyboard, blinks an eye image on
 * focus changes and needs two back presses within 2 seconds to leave.
 */
package com.iflytek.icola.module_user_student.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.icola.lib_base.debug.activity.DebugActivity;
import com.iflytek.icola.lib_base.helpers.ToastHelper;
import com.iflytek.icola.lib_base.net.NetUtils;
import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.views.LoadingDialog;
import com.iflytek.icola.lib_router.RouterUrls;
import com.iflytek.icola.lib_router.router.ui.UIRouterManager;
import com.iflytek.icola.lib_student_base.baseactivity.StudentBaseMvpActivity;
import com.iflytek.icola.lib_utils.CipherUtil;
import com.iflytek.icola.lib_utils.MyLogUtil;
import com.iflytek.icola.lib_utils.SoftKeyBoardListener;
import com.iflytek.icola.lib_utils.TDevice;
import com.iflytek.icola.lib_utils.ToastUtil;
import com.iflytek.icola.module_user_student.R;
import com.iflytek.icola.module_user_student.SPHelper;
import com.iflytek.icola.module_user_student.UserManager;
import com.iflytek.icola.module_user_student.db.entity.UserInfoStudent;
import com.iflytek.icola.module_user_student.db.table_manager.UserInfoStudentManager;
import com.iflytek.icola.module_user_student.login.iview.IGetUserDetailInfoView;
import com.iflytek.icola.module_user_student.login.iview.ILoginView;
import com.iflytek.icola.module_user_student.login.presenter.GetUserDetailInfoPresenter;
import com.iflytek.icola.module_user_student.login.presenter.LoginPresenter;
import com.iflytek.icola.module_user_student.login.vo.response.GetUserDetailInfoResponse;
import com.iflytek.icola.module_user_student.login.vo.response.LoginResponse;
import com.iflytek.icola.update.event.UpgradeApkDownloadSuccessEvent;
import com.iflytek.icola.update.ui.UpdateHintDialogFragment;
import com.iflytek.icola.update.vo.response.GetUpdateInfoResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录界面
 */

public class LoginActivity extends StudentBaseMvpActivity implements View.OnClickListener, ILoginView, IGetUserDetailInfoView {

    private View mLoginInputContainer;
    /**
     * Screen-space y of the input container's bottom edge, set once in the post() callback of
     * initEvent; it stays -1 until that layout pass runs, and keyBoardShow uses it with the login
     * button's value below.
     */
    private int mLoginInputContainerInitBottom = -1;
    /**
     * Screen-space y of the login button's bottom edge, also -1 until measured; compared with the
     * screen height to decide whether the keyboard would cover the button.
     */
    private int mBtnLoginInitBottom = -1;
    private EditText mEtAccount;
    private EditText mEtPwd;
    private View mClearAccountView;
    private View mClearPwdView;
    private ImageView mIvTeacherEye;
    private Button mBtnLogin;

    private LoadingDialog mLoadingDialog;
    private LoginPresenter mLoginPresenter;
    private GetUserDetailInfoPresenter mGetUserDetailInfoPresenter;
    /**
     * Kept from a successful login so the detail request and constructUserInfoStudent can read its
     * id, token, safeid and other fields; onLoginReturned sets it before either of those runs.
     */
    private LoginResponse.DataBean mLoginDataBean;
    /**
     * Set only when the detail request succeeds; constructUserInfoStudent still checks it for null
     * and then falls back to login values, null or -1.
     */
    private GetUserDetailInfoResponse.DataBean mGetUserDetailInfoDataBean;

    /**
     * Non-null while a blink is playing or waiting to be stopped; the focus listener uses it to
     * skip restarting a blink already in progress.
     */
    private AnimationDrawable mTeacherEyeAnimationDrawable;

    /**
     * Starts at 0, so the first back press always shows the hint, because now - 0 is far above
     * 2000 ms.
     */
    private long mLastBackPressTime;

    /**
     * Opens the login screen as the root of a fresh task, so back from here cannot reach screens
     * opened before it.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        //在新的任务栈中启动，并清空原有任务栈
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean needSetStatusBar() {
        return false;
    }

    /**
     * If LauncherUtil finds its package, login is handed off by broadcast and this screen closes
     * right away instead of showing its form.
     */
    @Override
    public void initData() {

        //初始了判断launcher是否存在
        if (LauncherUtil.isLauncherExist(this)) {
            LauncherUtil.go2LauncherLogin(this);
            finish();
        }
    }

    @Override
    public void initView() {
        mLoginInputContainer = $(R.id.login_input_container);
        mEtAccount = $(R.id.et_account);
        mEtPwd = $(R.id.et_pwd);
        mClearAccountView = $(R.id.iv_clear_account);
        mClearPwdView = $(R.id.iv_clear_pwd);
        mIvTeacherEye = $(R.id.iv_teacher_eye);
        mBtnLogin = $(R.id.btn_login);
    }

    /**
     * Pre-fills the form from the last logged-in user: it stops quietly if no user id is stored or
     * no local record exists, and fills each field only when its saved value is non-empty.
     */
    private void checkLastLoginUser() {
        String lastLoginUserId = SPHelper.getLastLoginUserId(this);
        if (TextUtils.isEmpty(lastLoginUserId)) {
            return;
        }

        //获取最新登录到用账号相关信息
        UserInfoStudent userInfoStudent = UserInfoStudentManager.getInstance(this).getUserInfo(lastLoginUserId);
        if (userInfoStudent == null) {
            return;
        }

        String lastLoginAccount = userInfoStudent.getAccount();
        String lastLoginEncryptPwd = userInfoStudent.getPwd();

        //设置到输入框
        if (!TextUtils.isEmpty(lastLoginAccount)) {
            mEtAccount.setText(lastLoginAccount);
            mEtAccount.setSelection(lastLoginAccount.length());
        }
        if (!TextUtils.isEmpty(lastLoginEncryptPwd)) {
            // constructUserInfoStudent encrypts the password before building the record, so it is
            // decrypted here before being shown.
            String lastLoginPwd = CipherUtil.desDecrypt(lastLoginEncryptPwd);
            mEtPwd.setText(lastLoginPwd);
            mEtPwd.setSelection(lastLoginPwd.length());
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();

        // The hidden 5-second press on the brand icon that opens the debug screen is wired only in
        // debuggable builds.
        if (TDevice.isApkDebugable()) {
            $(R.id.iv_icon_brand).setOnTouchListener(mIconBrandOnTouchListener);
        }

        //load layout complete.
        mLoginInputContainer.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the first layout pass, when positions are known; element [1] of
                // getLocationOnScreen is y, so bottom = top + height, e.g. top 900 and height 500
                // give 1400.
                mLoginInputContainerInitBottom = TDevice.getLocationOnScreen(mLoginInputContainer)[1] + mLoginInputContainer.getHeight();
                mBtnLoginInitBottom = TDevice.getLocationOnScreen(mBtnLogin)[1] + mBtnLogin.getHeight();
            }
        });

        mBtnLogin.setOnClickListener(this);
        mClearAccountView.setOnClickListener(this);
        mClearPwdView.setOnClickListener(this);

        mEtAccount.addTextChangedListener(mEtAccountTextWatcher);
        mEtPwd.addTextChangedListener(mEtPwdTextWatcher);

        mEtAccount.setOnFocusChangeListener(mOnFocusChangeListener);
        mEtPwd.setOnFocusChangeListener(mOnFocusChangeListener);

        SoftKeyBoardListener.setListener(this, mOnSoftKeyBoardChangeListener);

        // Runs after the text watchers are attached, so filling the fields here also fires
        // afterTextChanged and shows the clear buttons for pre-filled text.
        checkLastLoginUser();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            doLogin();
        } else if (id == R.id.iv_clear_account) {
            mEtAccount.setText("");
        } else if (id == R.id.iv_clear_pwd) {
            mEtPwd.setText("");
        }
    }

    /**
     * Validates in order account, password, then network, stopping at the first failure with a
     * toast; an empty field also takes focus so the user can type at once. Text is not trimmed, so
     * a single space counts as input.
     */
    private void doLogin() {
        //校验输入
        String account = mEtAccount.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastHelper.showCommonToast(this, R.string.account_empty_hint);
            mEtAccount.requestFocus();
            return;
        }

        String pwd = mEtPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            ToastHelper.showCommonToast(this, R.string.password_empty_hint);
            mEtPwd.requestFocus();
            return;
        }

        //检查网络
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastHelper.showCommonToast(this, R.string.error_network_hint);
            return;
        }

        // Created on first use and reused for later attempts; it receives this activity as its
        // view.
        if (mLoginPresenter == null) {
            mLoginPresenter = new LoginPresenter(this);
        }
        mLoginPresenter.login(account, pwd);
    }

    private void dismissLoadingDialog() {
        // 请求返回就隐藏Loading
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Builds the dialog once and reuses it; it cannot be cancelled by back or an outside touch, so
     * it stays until a callback dismisses it.
     */
    @Override
    public void onLoginStart() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(this)
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .build();
        }
        mLoadingDialog.setTitle(R.string.login_ing);
        mLoadingDialog.show();
    }

    @Override
    public void onLoginReturned(LoginResponse response) {
        // A reply that is not OK ends the flow here: the dialog is dismissed and the code picks
        // the toast.
        if (!response.isOK()) {
            dismissLoadingDialog();
            int code = response.code;
            // Five known codes each map to a fixed message resource, the same mapping as
            // onLoginError; any other code shows the server message, or the unknown-error text
            // with the code appended, e.g. -1500 gives that text followed by -1500.
            if (code == -1009) {
                ToastHelper.showCommonToast(this, R.string.login_error_user_name_error);
            } else if (code == -1002) {
                ToastHelper.showCommonToast(this, R.string.login_error_password_error);
            } else if (code == -1010) {
                ToastHelper.showCommonToast(this, R.string.login_error_user_name_or_pwd_error);
            } else if (code == -1001) {
                ToastHelper.showCommonToast(this, R.string.login_error_user_not_exist_error);
            } else if (code == -1013) {
                ToastHelper.showCommonToast(this, R.string.login_error_teacher_account_login_student_client_error);
            } else {
                String msg = response.msg;
                if (!TextUtils.isEmpty(msg)) {
                    ToastHelper.showCommonToast(this, msg);
                } else {
                    ToastHelper.showCommonToast(this, getString(R.string.login_error_unknown_error) + code);
                }
            }
            return;
        }

        // On success the loading dialog stays open, since the detail request continues the same
        // login and its callbacks close it.
        mLoginDataBean = response.getData();

        //登录成功，创建GetUserDetailInfoPresenter，获取User Detail Info。
        if (mGetUserDetailInfoPresenter == null) {
            mGetUserDetailInfoPresenter = new GetUserDetailInfoPresenter(this);
        }
        // The detail call authenticates with the safeid and token from this login response, sent
        // as headers under those exact key names.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("safeid", mLoginDataBean.getSafeid());
        headerMap.put("token", mLoginDataBean.getToken());
        mGetUserDetailInfoPresenter.getUserDetailInfo(mLoginDataBean.getId(), headerMap);
    }

    @Override
    public void onLoginError(ApiException apiException) {
        dismissLoadingDialog();
        int errorCode = apiException.getCode();
        if (errorCode == -1009) {
            ToastHelper.showCommonToast(this, R.string.login_error_user_name_error);
        } else if (errorCode == -1002) {
            ToastHelper.showCommonToast(this, R.string.login_error_password_error);
        } else if (errorCode == -1010) {
            ToastHelper.showCommonToast(this, R.string.login_error_user_name_or_pwd_error);
        } else if (errorCode == -1001) {
            ToastHelper.showCommonToast(this, R.string.login_error_user_not_exist_error);
        } else if (errorCode == -1013) {
            ToastHelper.showCommonToast(this, R.string.login_error_teacher_account_login_student_client_error);
        } else {
            ToastHelper.showCommonToast(this, R.string.error_connect_timeout_hint);
        }
    }

    /**
     * Nothing to do here: the loading dialog opened by onLoginStart is still showing.
     */
    @Override
    public void onGetUserDetailInfoStart() {
    }

    @Override
    public void onGetUserDetailInfoReturned(GetUserDetailInfoResponse response) {
        if (!response.isOK()) {
            dismissLoadingDialog();
            int code = response.code;
            String msg = response.msg;
            if (!TextUtils.isEmpty(msg)) {
                ToastHelper.showCommonToast(this, msg);
            } else {
                ToastHelper.showCommonToast(this, getString(R.string.get_user_detail_info_unknown_error) + code);
            }
            return;
        }

        dismissLoadingDialog();
        mGetUserDetailInfoDataBean = response.getData();
        loginSuccess();
    }

    @Override
    public void onGetUserDetailInfoError(ApiException apiException) {
        // Shows the exception's display message; no user is recorded, so the next tap on the login
        // button starts again from the login request.
        dismissLoadingDialog();
        ToastHelper.showCommonToast(this, apiException.getDisplayMessage());
    }

    /**
     * Records the user with UserManager before opening the login-success route and the student
     * home, then finishes so back from home does not return to this form.
     */
    private void loginSuccess() {
        //登录成功后做的事情
        UserManager.getInstance(this).doLogged(constructUserInfoStudent());

        UIRouterManager.getInstance().openUri(this, RouterUrls.STATIC_LOGIN_SUCCESS, null);

        Bundle bundle = new Bundle();
        // Marks this home launch as coming straight from the login screen.
        bundle.putBoolean("isFromLogin", true);
        UIRouterManager.getInstance().openUri(this, RouterUrls.HOME_STUDENT, bundle);
        finish();
    }

    /**
     * 构造UserInfoStudent对象
     */
    private UserInfoStudent constructUserInfoStudent() {
        String account = mEtAccount.getText().toString();
        // Re-reads the password field and encrypts it, so the record holds the encrypted form that
        // checkLastLoginUser decrypts.
        String pwd = CipherUtil.desEncrypt(mEtPwd.getText().toString());
        String token = mLoginDataBean.getToken();
        boolean needchange = mLoginDataBean.isNeedchange();
        String displayname = mLoginDataBean.getDisplayName();
        if (TextUtils.isEmpty(displayname) && mGetUserDetailInfoDataBean != null) {
            displayname = mGetUserDetailInfoDataBean.getDisplayname();
        }
        String cycoreid = mLoginDataBean.getCycoreId();
        if (TextUtils.isEmpty(cycoreid) && mGetUserDetailInfoDataBean != null) {
            cycoreid = mGetUserDetailInfoDataBean.getCycoreid();
        }
        String userid = mLoginDataBean.getId();
        if (TextUtils.isEmpty(userid) && mGetUserDetailInfoDataBean != null) {
            userid = mGetUserDetailInfoDataBean.getUserid();
        }
        String schoolid = mLoginDataBean.getSchoolId();
        if (TextUtils.isEmpty(schoolid) && mGetUserDetailInfoDataBean != null) {
            schoolid = mGetUserDetailInfoDataBean.getSchoolid();
        }
        String schoolname = mGetUserDetailInfoDataBean == null ? null : mGetUserDetailInfoDataBean.getSchoolname();
        String txurl = mGetUserDetailInfoDataBean == null ? null : mGetUserDetailInfoDataBean.getTxurl();
        String bankid = mGetUserDetailInfoDataBean == null ? null : mGetUserDetailInfoDataBean.getBankid();
        String bankname = mGetUserDetailInfoDataBean == null ? null : mGetUserDetailInfoDataBean.getBankname();
        int concurrentlyear = mGetUserDetailInfoDataBean == null ? -1 : mGetUserDetailInfoDataBean.getStudySection();
        List classTeacherList = mGetUserDetailInfoDataBean == null ? null : mGetUserDetailInfoDataBean.getClassList();
        String schooltype = mGetUserDetailInfoDataBean == null ? null : mGetUserDetailInfoDataBean.getSchooltype();
        String safeid = mLoginDataBean.getSafeid();

        UserInfoStudent userInfoStudent = new UserInfoStudent(account, pwd, token, needchange, displayname, cycoreid,
                userid, schoolid, schoolname, txurl, bankid, bankname, concurrentlyear,
                classTeacherList, schooltype, safeid, UserInfoStudent.STATE.LOGIN);
        return userInfoStudent;
    }

    /**
     * Runs on the main thread for each upgrade-download event and shows the update hint dialog
     * from the event's version, text and force flags.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeApkDownloadSuccessEvent(UpgradeApkDownloadSuccessEvent event) {
        GetUpdateInfoResponse.DataBean dataBean = event.getUpdateInfo();
        UpdateHintDialogFragment.newInstance(dataBean.getVersion(), dataBean.getInfo(), true,
                dataBean.isForceInstall(), dataBean.isForceUpdate()).show(getSupportFragmentManager(), "UpdateHintDialogFragment");
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms are needed: a press at 10000 ms shows the hint and stores
        // 10000; a second at 11500 ms is 1500 ms later and exits, but one at 12500 ms only shows
        // the hint again.
        long now = System.currentTimeMillis();
        if (now - mLastBackPressTime >= 2000) {
            ToastUtil.showShort(this, R.string.back_press_once_more_to_exit);
            mLastBackPressTime = now;
        } else {
            //退出程序
            super.onBackPressed();
        }
    }

    /**
     * Starts a 5-second timer on touch-down and cancels it on touch-up, so only a press held for 5
     * seconds opens the debug screen.
     */
    private View.OnTouchListener mIconBrandOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.postDelayed(mLongPressRunnable, 5000); // 5秒后触发长按事件
                    break;
                case MotionEvent.ACTION_UP:
                    v.removeCallbacks(mLongPressRunnable); // 手指在5秒内抬起，则移除监听。
                    break;
                default:
                    break;
            }
            // Returns true to take every event, which keeps the later ACTION_UP coming to this
            // listener after ACTION_DOWN.
            return true;
        }
    };

    /**
     * 长按Runnable
     */
    private Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            ToastHelper.showToast(LoginActivity.this, "进入debug界面！");
            DebugActivity.start(LoginActivity.this);
        }
    };

    /**
     * Shared by both fields; each focus change plays the blink once unless one is already running,
     * then sets the open-eye image.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (mTeacherEyeAnimationDrawable != null && mTeacherEyeAnimationDrawable.isRunning()) {
                return;
            }

            mIvTeacherEye.setImageResource(R.drawable.anim_blink_eye);
            // Reading the drawable back from the view gives the AnimationDrawable loaded from the
            // resource, which is what gets started and timed.
            mTeacherEyeAnimationDrawable = (AnimationDrawable) mIvTeacherEye.getDrawable();
            mTeacherEyeAnimationDrawable.start();
            // Summing each frame's duration gives the full blink length, e.g. frames of 100, 50
            // and 100 ms give 250 ms, the delay before the reset below.
            int numberOfFrames = mTeacherEyeAnimationDrawable.getNumberOfFrames();
            int sum = 0;
            for (int i = 0; i < numberOfFrames; i++) {
                sum += mTeacherEyeAnimationDrawable.getDuration(i);
            }
            mIvTeacherEye.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clearing the field lets the next focus change start a new blink.
                    if (mTeacherEyeAnimationDrawable != null) {
                        mTeacherEyeAnimationDrawable.stop();
                        mTeacherEyeAnimationDrawable = null;
                    }
                    mIvTeacherEye.setImageResource(R.drawable.icon_teacher_open_eye);
                }
            }, sum);
        }
    };

    /**
     * Set by keyBoardShow and read by keyBoardHide, so a hide restores the layout only when the
     * show actually moved it.
     */
    private boolean mNeedChangeLoginInputContainerPosition = false;

    private SoftKeyBoardListener.OnSoftKeyBoardChangeListener mOnSoftKeyBoardChangeListener = new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
        @Override
        public void keyBoardShow(int height) {
            MyLogUtil.i(TAG, "keyBoardShow height-->" + height);
            int screenHeight = TDevice.getScreenHeight();
            // The container moves only when the keyboard is taller than the space below the login
            // button, e.g. screen 1920 and button bottom 1500 leave 420, so a 600-pixel keyboard
            // triggers the move.
            mNeedChangeLoginInputContainerPosition = (screenHeight - mBtnLoginInitBottom) < height;
            if (!mNeedChangeLoginInputContainerPosition) {
                return;
            }

            // Cancels a pending restore from a recent hide, so a quick hide-then-show does not put
            // the container back in the middle under the keyboard.
            mLoginInputContainer.removeCallbacks(mKeyBoardHideRunnable);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoginInputContainer.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // removeRule needs API 17; older versions clear a rule by setting it to 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            }

            // Keeps the same gap between the button and the container's bottom, so the button ends
            // just above the keyboard: with keyboard 600, container bottom 1600 and button bottom
            // 1500, the margin is 600 - 100 = 500.
            layoutParams.bottomMargin = height - (mLoginInputContainerInitBottom - mBtnLoginInitBottom);
            mLoginInputContainer.setLayoutParams(layoutParams);
        }

        @Override
        public void keyBoardHide(int height) {
            MyLogUtil.i(TAG, "keyBoardHide height-->" + height);
            if (!mNeedChangeLoginInputContainerPosition) {
                return;
            }

            // The restore waits 200 ms, so a show arriving within that time cancels it in
            // keyBoardShow.
            mLoginInputContainer.postDelayed(mKeyBoardHideRunnable, 200);
        }
    };

    private Runnable mKeyBoardHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Undoes keyBoardShow: back to vertical centering with no bottom margin.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoginInputContainer.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            }
            layoutParams.bottomMargin = 0;
            mLoginInputContainer.setLayoutParams(layoutParams);
        }
    };

    /**
     * Shows the account clear button only while the field has text.
     */
    private TextWatcher mEtAccountTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String account = editable.toString();
            if (TextUtils.isEmpty(account)) {
                mClearAccountView.setVisibility(View.GONE);
            } else {
                mClearAccountView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Same toggle for the password clear button.
     */
    private TextWatcher mEtPwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String pwd = editable.toString();
            if (TextUtils.isEmpty(pwd)) {
                mClearPwdView.setVisibility(View.GONE);
            } else {
                mClearPwdView.setVisibility(View.VISIBLE);
            }
        }
    };
}
