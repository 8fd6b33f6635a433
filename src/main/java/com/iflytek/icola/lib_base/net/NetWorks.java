package com.iflytek.icola.lib_base.net;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends requests on the I/O threads and delivers their answers on the main thread.
 */
public class NetWorks {
    private static final NetWorks INSTANCE = new NetWorks();

    /** Nothing to keep: the HTTP client is RetrofitUtils', set up by initRetrofit. */
    public static void init(Context context) {
    }

    public static NetWorks getInstance() {
        return INSTANCE;
    }

    public <T> Observable<T> commonSendRequest(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
