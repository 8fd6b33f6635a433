/*
 * On each calculateFileMD5 call, the view hears of the start at once on the calling thread.
 * FileUtil then computes the digest on the io scheduler. The result or error is delivered on the
 * main thread, and only while the view is still attached.
 */
package com.iflytek.icola.update.presenter;

import com.iflytek.icola.lib_base.presenter.BasePresenter;
import com.iflytek.icola.lib_utils.FileUtil;
import com.iflytek.icola.update.iview.ICalculateFileMD5View;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Works out a file's MD5 off the main thread and reports it to the view on the main thread.
 */
public class CalculateFileMD5Presenter extends BasePresenter<ICalculateFileMD5View> {

    public CalculateFileMD5Presenter(ICalculateFileMD5View view) {
        super(view);
    }

    public void calculateFileMD5(final File file) {
        mView.get().onCalculateFileMD5Start();
        // fromCallable routes any exception thrown by getFileMD5 to the error callback, and a null
        // result arrives there as a NullPointerException.
        Observable.fromCallable(() -> FileUtil.getFileMD5(file))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(md5 -> {
                    if (!isDetached()) {
                        mView.get().onCalculateFileMD5Returned(md5);
                    }
                }, e -> {
                    if (!isDetached()) {
                        mView.get().onCalculateFileMD5Error(e);
                    }
                });
    }
}
