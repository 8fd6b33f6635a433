package com.iflytek.icola.lib_base.net;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.net.exception.ERROR;

import java.lang.ref.WeakReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.Response;
import retrofit2.adapter.rxjava2.Result;

/**
 * Observes a request for a presenter: a failed call (no network, the client's ServerException,
 * bad JSON) or an HTTP error reaches onError as an ApiException; an answer of the server, OK or
 * not, reaches onSuccess, whose view reads its code; nothing is delivered once the view is gone (collected, a
 * finished or destroyed screen, or a fragment no longer added).
 */
public abstract class MvpSafetyObserver<T> implements Observer<T> {
    private final WeakReference<?> mViewRef;

    public MvpSafetyObserver(WeakReference<?> viewRef) {
        mViewRef = viewRef;
    }

    protected abstract void onSuccess(T t);

    public abstract void onError(ApiException e);

    protected abstract void onDone();

    @Override
    public void onSubscribe(Disposable d) {
    }

    private boolean isViewGone() {
        Object view = mViewRef.get();
        if (view instanceof Activity) {
            return ((Activity) view).isFinishing() || ((Activity) view).isDestroyed();
        }
        if (view instanceof Fragment) {
            return !((Fragment) view).isAdded();
        }
        return view == null;
    }

    @Override
    public void onNext(T t) {
        if (isViewGone()) {
            return;
        }
        ApiException failure = failureOf(t);
        if (failure != null) {
            onError(failure);
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!isViewGone()) {
            onError(ApiException.from(e));
        }
        onDone();
    }

    @Override
    public void onComplete() {
        onDone();
    }

    private static ApiException failureOf(Object value) {
        if (!(value instanceof Result)) {
            return null;
        }
        Result<?> result = (Result<?>) value;
        if (result.isError()) {
            return ApiException.from(result.error());
        }
        Response<?> response = result.response();
        if (response == null || !response.isSuccessful() || response.body() == null) {
            return new ApiException(ERROR.HTTP_ERROR, "服务器错误(" + (response == null ? "" : response.code()) + ")");
        }
        return null;
    }
}
