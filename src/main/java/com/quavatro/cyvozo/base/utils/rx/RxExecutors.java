package com.quavatro.cyvozo.base.utils.rx;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import rx.f;
import rx.j;

/**
 * Every submit, delay and schedule call creates a fresh worker, and nothing here unsubscribes it.
 * The returned j is the only handle for cancelling the work.
 */
public enum RxExecutors implements Executor {
    Io {
        @Override
        f.a_2 createWorker() {
            return rx.e.a_2.d().a();
        }
    },
    Computation {
        @Override
        f.a_2 createWorker() {
            return rx.e.a_2.c().a();
        }
    };

    abstract f.a_2 createWorker();

    public j submit(rx.b.a_2 action) {
        return createWorker().a(action);
    }

    public j submit(Runnable action) {
        return submit(ActionAdapter.fromRunnable(action));
    }

    public j delay(rx.b.a_2 action, int delay, TimeUnit unit) {
        return createWorker().a(action, delay, unit);
    }

    public j delay(Runnable action, int delay, TimeUnit unit) {
        return delay(ActionAdapter.fromRunnable(action), delay, unit);
    }

    public j schedulePeriodically(rx.b.a_2 action, int delay, int period, TimeUnit unit) {
        return createWorker().a(action, delay, period, unit);
    }

    public j schedulePeriodically(Runnable action, int delay, int period, TimeUnit unit) {
        return schedulePeriodically(ActionAdapter.fromRunnable(action), delay, period, unit);
    }

    /**
     * The returned handle is dropped here, so work started through Executor cannot be cancelled.
     */
    @Override
    public void execute(Runnable action) {
        submit(ActionAdapter.fromRunnable(action));
    }
}
