package com.quavatro.cyvozo.network.http;

import android.util.Log;

import rx.Observer;

/**
 * An observer for a request's values: subclasses take each value in onNext and may override the
 * hooks. An error is logged and reported by onFailed, then onFinish; completion calls onFinish.
 * It is an Observer (not a Subscriber) so that its hooks can stay protected.
 */
public abstract class HttpSubscriber<T> implements Observer<T> {

    /** Hook for work before a request; the stream itself does not call it. */
    protected void onStart() {
    }

    /** The stream ended with an error. */
    protected void onFailed() {
    }

    /** The stream ended, with or without an error. */
    protected void onFinish() {
    }

    @Override
    public void onCompleted() {
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        Log.e("HttpSubscriber", "request failed", e);
        onFailed();
        onFinish();
    }
}
