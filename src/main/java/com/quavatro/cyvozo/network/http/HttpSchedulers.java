package com.quavatro.cyvozo.network.http;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** The schedulers of a request: work on the IO pool, results on the main thread. */
public final class HttpSchedulers {
    private HttpSchedulers() {
    }

    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
