package com.iflytek.icola.lib_base.ui;

/**
 * Marks a view that presenters may be attached to.
 */
public interface IAddPresenterView {
}
