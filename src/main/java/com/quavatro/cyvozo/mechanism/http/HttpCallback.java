package com.quavatro.cyvozo.mechanism.http;

/** Told of one loaded result: the value (null when nothing came) and the result code. */
public interface HttpCallback<T> {
    void onResult(T result, int code);
}
