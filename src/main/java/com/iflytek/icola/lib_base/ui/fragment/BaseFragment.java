/*
 * Forwards progress-dialog and toast requests from a fragment to its hosting BaseActivity, so
 * screens share one dialog and toast mechanism. Every forwarding method first checks that the
 * fragment is added and not being removed, then looks up the host through getBaseActivity, and
 * silently does nothing if either check fails. The showProgress overloads all end in the
 * two-argument version.
 */
package com.iflytek.icola.lib_base.ui.fragment;

import android.support.v4.app.DialogFragment;

import com.iflytek.icola.lib_base.ui.IBaseView;
import com.iflytek.icola.lib_base.ui.activity.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragment extends DialogFragment implements IBaseView, IBaseFragment {

    protected final String TAG = getClass().getSimpleName();
    /**
     * Cached host, filled on first use by getBaseActivity; the host must be a BaseActivity or the
     * cast there throws.
     */
    protected BaseActivity mActivity;

    @Override
    public void showProgress(boolean cancellable, String message) {
        if (!getStatus()) {
            return;
        }
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showProgress(cancellable, message);
        }
    }

    /**
     * Defaults to a cancellable dialog.
     */
    public void showProgress(String message) {
        showProgress(true, message);
    }

    @Override
    public void showProgress() {
        showProgress(true);
    }

    @Override
    public void showProgress(boolean cancellable) {
        // Supplies a fixed default message, so the no-argument call ends as showProgress(true,
        // that message).
        showProgress(cancellable, "正在处理，请稍后...");
    }

    @Override
    public void hideProgress() {
        if (!getStatus()) {
            return;
        }
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.hideProgress();
        }
    }

    @Override
    public void showToast(int resId) {
        if (!getStatus()) {
            return;
        }
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showToast(resId);
        }
    }

    @Override
    public void showToast(String text) {
        if (!getStatus()) {
            return;
        }
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showToast(text);
        }
    }

    @Override
    public void showLongToast(String message) {
        if (!getStatus()) {
            return;
        }
        BaseActivity activity = getBaseActivity();
        if (activity != null){
            activity.showLongToast(message);
        }
    }


    /**
     * 得到BaseActivity
     *
     * @return
     */
    public BaseActivity getBaseActivity() {
        // Caches only a non-null host; while getActivity() still returns null, the next call tries
        // again.
        if (mActivity == null) {
            mActivity = (BaseActivity) getActivity();
        }
        return mActivity;
    }


    @Subscribe
    public void eventBusDefault(Object event) {
    }

    public void close() {
    }

    /**
     * 判断fragment是否在运行，在回调实现时候有用
     *
     * @return
     */
    private boolean getStatus() {
        // A fragment that is detached or mid-removal reports false, which keeps late callbacks
        // from reaching a host that is gone.
        if (!isAdded() || isRemoving()) {
            return false;
        } else {
            return true;
        }
    }

}
