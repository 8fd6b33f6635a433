package com.iflytek.icola.lib_base.ui.activity;

import com.iflytek.icola.lib_base.ui.IAddPresenterView;

/**
 * A screen that presenters report to.
 */
public abstract class BaseMvpActivity extends BaseActivity implements IAddPresenterView {
}
