/*
 * Registers an RxJava schedulers hook so the computation and io schedulers run on executors taken
 * from ThreadPools. RxJava accepts a single schedulers hook per plugin instance, so a second call
 * throws instead of replacing it.
 */
package com.quavatro.cyvozo.base.utils.rx;

import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;

import rx.plugins.RxJavaSchedulersHook;
import rx.Scheduler;

public class RxSchedulerSetup {
    public static void installSchedulers() {
        rx.plugins.RxJavaPlugins.getInstance().registerSchedulersHook(new RxJavaSchedulersHook() {
            @Override
            public Scheduler getComputationScheduler() {
                return rx.schedulers.Schedulers.from(ThreadPools.computationExecutor.get());
            }

            @Override
            public Scheduler getIOScheduler() {
                return rx.schedulers.Schedulers.from(ThreadPools.ioExecutor.get());
            }
        });
    }
}
