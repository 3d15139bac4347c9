/*
 * Wraps a Runnable in an RxJava Action0, so code that takes an action can run it; each call runs
 * the runnable once.
 */
package com.quavatro.cyvozo.base.utils.rx;

import rx.functions.Action0;

/** Adapts a Runnable to RxJava's Action0. */
final class ActionAdapter {
    private ActionAdapter() {
    }

    static Action0 fromRunnable(final Runnable runnable) {
        return new Action0() {
            @Override
            public void call() {
                runnable.run();
            }
        };
    }
}
