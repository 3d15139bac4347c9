package com.quavatro.cyvozo.mechanism.http;

/** Told of one loaded result: the value (null when nothing came) and the result code. */
public interface HttpCallback<T> {
    void onResult(T result, int code);

    /** Told when the request could not be made at all; most callers need not care. */
    default void onError() {
    }
}
