package com.quavatro.cyvozo.base.utils.rx;

import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;

import rx.d.g;
import rx.f;

public class RxSchedulerSetup {
    /**
     * Replaces the global hooks: a() is backed by the computation pool and b() by the io pool.
     */
    public static void installSchedulers() {
        rx.d.f.a().a(new g() {
            @Override
            public f a() {
                return rx.e.a_2.a(ThreadPools.computationExecutor.get());
            }

            @Override
            public f b() {
                return rx.e.a_2.a(ThreadPools.ioExecutor.get());
            }
        });
    }
}
