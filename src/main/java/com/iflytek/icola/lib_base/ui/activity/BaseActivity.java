/*
 * Runs every screen's set-up in one order: status bar colour, then the layout from layoutId, then
 * initData, initView and initEvent, so views exist when initView looks them up. It also carries
 * the IBaseView progress dialog and toasts, with one lazily built dialog per screen that is hidden
 * on destroy.
 */
package com.iflytek.icola.lib_base.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.iflytek.icola.lib_base.helpers.ToastHelper;
import com.iflytek.icola.lib_base.ui.IBaseView;
import com.iflytek.icola.lib_base.views.LoadingDialog;

import org.greenrobot.eventbus.Subscribe;

/**
 * Every screen's base: status bar colour, then its layout, then initData, initView and initEvent.
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseView {

    /**
     * The simple name of the concrete screen, since getClass returns the subclass.
     */
    protected String TAG = getClass().getSimpleName();
    private LoadingDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists from API 21 on; screens opt out by overriding needSetStatusBar.
        if (needSetStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(setStatusBarColorIfSupport());
        }
        setContentView(layoutId());
        initData();
        initView();
        initEvent();
    }

    public abstract int layoutId();

    public abstract void initData();

    public abstract void initView();

    public void initEvent() {
    }

    protected boolean needSetStatusBar() {
        return true;
    }

    public int setStatusBarColorIfSupport() {
        // The default colour as opaque ARGB; screens override this method to change it.
        return 0xFF3FA9F5;
    }

    public <T extends View> T $(@IdRes int id) {
        return findViewById(id);
    }

    /**
     * ActivityManager registers every BaseActivity with EventBus, which needs one subscriber
     * method; screens add their own.
     */
    @Subscribe
    public void eventBusDefault(Object event) {
    }

    @Override
    public void showProgress(boolean cancellable, String message) {
        // A finishing screen shows no dialog, since its window may already be going away.
        if (isFinishing()) {
            return;
        }
        // Built once and reused: later calls only update cancelability and title before showing it
        // again.
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog.Builder(this).setCanceledOnTouchOutside(false).build();
        }
        mProgressDialog.setCancelable(cancellable);
        mProgressDialog.setTitle(message);
        mProgressDialog.show();
    }

    @Override
    public void showProgress(String message) {
        showProgress(true, message);
    }

    @Override
    public void showProgress() {
        // Goes on to showProgress(true, ...) with the default message.
        showProgress(true);
    }

    @Override
    public void showProgress(boolean cancellable) {
        showProgress(cancellable, "正在处理，请稍后...");
    }

    @Override
    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showToast(int resId) {
        ToastHelper.showCommonToast(this, resId);
    }

    @Override
    public void showToast(String text) {
        ToastHelper.showCommonToast(this, text);
    }

    @Override
    public void showLongToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving its screen's
        // window.
        hideProgress();
        super.onDestroy();
    }
}
