package com.iflytek.icola.lib_base.ui.service;

import android.app.Service;

import com.iflytek.icola.lib_base.ui.IAddPresenterView;

/**
 * A service that presenters report to.
 */
public abstract class BaseMvpService extends Service implements IAddPresenterView {
}
