package com.quavatro.cyvozo.network.http;

import android.util.Log;

import rx.Subscriber;

/**
 * A subscriber for requests whose result is handled elsewhere (in a callback or an operator): it
 * ignores values and logs an error with its tag instead of letting RxJava throw it.
 */
public class DefaultSubscriber<T> extends Subscriber<T> {
    private final String tag;

    public DefaultSubscriber(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("DefaultSubscriber", tag, e);
    }

    @Override
    public void onNext(T t) {
    }
}
