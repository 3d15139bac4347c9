package com.quavatro.cyvozo.base.utils.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Builds the app's thread pools. */
public final class ExecutorFactory {
    private ExecutorFactory() {
    }

    /**
     * A pool of at most maxThreads threads with an unbounded queue; idle threads end after 30 s,
     * so an unused pool holds no thread.
     */
    public static ExecutorService newExecutor(int maxThreads, ThreadFactory threadFactory) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(maxThreads, maxThreads, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
