package com.quavatro.cyvozo.common.rx;

import com.quavatro.cyvozo.logger.AppLogger;

import rx.functions.Action1;

/** Shared pieces for RxJava 1 subscriptions. */
public final class ThreadRx {

    private ThreadRx() {
    }

    /** An error action that logs the error, for subscriptions whose failure needs no handling. */
    public static Action1<Throwable> errorAction() {
        return throwable -> AppLogger.error("ThreadRx: " + throwable);
    }
}
