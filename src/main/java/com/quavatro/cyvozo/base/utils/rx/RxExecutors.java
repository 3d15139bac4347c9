/*
 * Exposes the RxJava io and computation schedulers as Executor constants with submit, delay and
 * periodic scheduling methods. Each Runnable form wraps its action as an Action0 and forwards to
 * the matching Action0 method. Every call creates a fresh worker from the scheduler, and the
 * returned Subscription can cancel the scheduled work.
 */
package com.quavatro.cyvozo.base.utils.rx;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;

public enum RxExecutors implements Executor {
    Io {
        @Override
        Scheduler.Worker createWorker() {
            return rx.schedulers.Schedulers.io().createWorker();
        }
    },
    Computation {
        @Override
        Scheduler.Worker createWorker() {
            return rx.schedulers.Schedulers.computation().createWorker();
        }
    };

    abstract Scheduler.Worker createWorker();

    public Subscription submit(rx.functions.Action0 action) {
        // A new worker per call, so separate submissions are not ordered relative to each other.
        return createWorker().schedule(action);
    }

    public Subscription submit(Runnable action) {
        return submit(ActionAdapter.fromRunnable(action));
    }

    public Subscription delay(rx.functions.Action0 action, int delay, TimeUnit unit) {
        return createWorker().schedule(action, delay, unit);
    }

    public Subscription delay(Runnable action, int delay, TimeUnit unit) {
        return delay(ActionAdapter.fromRunnable(action), delay, unit);
    }

    public Subscription schedulePeriodically(rx.functions.Action0 action, int delay, int period, TimeUnit unit) {
        return createWorker().schedulePeriodically(action, delay, period, unit);
    }

    public Subscription schedulePeriodically(Runnable action, int delay, int period, TimeUnit unit) {
        return schedulePeriodically(ActionAdapter.fromRunnable(action), delay, period, unit);
    }

    @Override
    public void execute(Runnable action) {
        // The Subscription is dropped, so work sent through execute cannot be cancelled.
        submit(ActionAdapter.fromRunnable(action));
    }
}
