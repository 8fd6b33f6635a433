package com.iflytek.icola.lib_base.ui;

/**
 * Contract for screens that show progress dialogs and toasts and can close themselves. Each
 * implementation decides where these calls are actually shown.
 */
public interface IBaseView {
    /**
     * 显示进度框
     *
     * @param cancellable 是否可以取消
     * @param message     内容
     */
    void showProgress(boolean cancellable, String message);

    /**
     * 显示进度框
     *
     * @param message 内容
     */
    void showProgress(String message);

    /**
     * 显示进度框
     */
    void showProgress();


    /**
     * 显示进度框
     *
     * @param cancellable 是否可以取消
     */
    void showProgress(boolean cancellable);

    /**
     * 隐藏进度框
     */
    void hideProgress();

    /**
     * toast 一条内容
     *
     * @param resId 资源id
     */
    void showToast(int resId);

    /**
     * toast 一条内容
     *
     * @param text 内容
     */
    void showToast(String text);


    /**
     * 调关闭页面
     */
    void close();

    /**
     * 弹出较长的吐司
     */
    void showLongToast(String message);
}
