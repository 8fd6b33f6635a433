package com.iflytek.icola.lib_base.presenter;

import com.iflytek.icola.lib_base.ui.IAddPresenterView;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly, so a closed screen is not kept alive by a pending request.
 */
public class BasePresenter<V extends IAddPresenterView> {
    protected WeakReference<V> mView;

    public BasePresenter(V view) {
        mView = new WeakReference<>(view);
    }

    public boolean isDetached() {
        return mView.get() == null;
    }
}
