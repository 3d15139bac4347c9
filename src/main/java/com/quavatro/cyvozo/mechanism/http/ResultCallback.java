package com.quavatro.cyvozo.mechanism.http;

/** An {@link HttpCallback} that is also told when the request starts. */
public interface ResultCallback<T> extends HttpCallback<T> {
    void onStart();
}
