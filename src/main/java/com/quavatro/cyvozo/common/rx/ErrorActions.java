package com.quavatro.cyvozo.common.rx;

import rx.functions.Action1;

/** Error actions for RxJava 1 subscriptions. */
public final class ErrorActions {

    private ErrorActions() {
    }

    /** Logs the error; for subscriptions whose failure needs no handling (see ThreadRx). */
    public static Action1<Throwable> errorAction() {
        return ThreadRx.errorAction();
    }
}
