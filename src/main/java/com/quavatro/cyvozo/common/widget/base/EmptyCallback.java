package com.quavatro.cyvozo.common.widget.base;

/** Hears a page's state view (EmptyView): the user asked to retry, or the loading finished. */
public interface EmptyCallback {

    default void onRetry() {
    }

    default void onFinish() {
    }
}
