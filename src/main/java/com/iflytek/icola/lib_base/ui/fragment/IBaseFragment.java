package com.iflytek.icola.lib_base.ui.fragment;

/**
 * The steps every base fragment runs once its view is inflated.
 */
public interface IBaseFragment {
    int layoutId();

    void initData();

    void initView();

    void initEvent();
}
