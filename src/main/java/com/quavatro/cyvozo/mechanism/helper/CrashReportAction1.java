package com.quavatro.cyvozo.mechanism.helper;

import android.util.Log;

import rx.functions.Action1;

/** The error handler of a subscription: logs the error under the name of the work that failed. */
public class CrashReportAction1 implements Action1<Throwable> {

    private static final String TAG = "CrashReport";

    private final String name;

    public CrashReportAction1(String name) {
        this.name = name;
    }

    @Override
    public void call(Throwable throwable) {
        Log.e(TAG, name, throwable);
    }
}
