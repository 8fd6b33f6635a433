/*
 * Inflates the layout the subclass names, then runs its data, view and event setup in that order
 * inside onCreateView, so all three can already find views through $().
 */
package com.iflytek.icola.lib_base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.icola.lib_base.ui.IAddPresenterView;
import com.iflytek.icola.lib_base.ui.activity.BaseActivity;

/**
 * A fragment that inflates layoutId() and then runs initData, initView and initEvent.
 */
public abstract class BaseMvpFragment extends BaseFragment implements IAddPresenterView {

    /**
     * Set in onCreateView and null before it, so $() must not be called earlier.
     */
    protected View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host is not a BaseActivity, mActivity is left as it was.
        if (context instanceof BaseActivity) {
            mActivity = (BaseActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container only supplies layout params.
        mRootView = inflater.inflate(layoutId(), container, false);
        initData();
        initView();
        initEvent();
        return mRootView;
    }

    public <T extends View> T $(@IdRes int id) {
        return mRootView.findViewById(id);
    }

    @Override
    public abstract int layoutId();

    @Override
    public abstract void initData();

    @Override
    public abstract void initView();

    @Override
    public abstract void initEvent();
}
