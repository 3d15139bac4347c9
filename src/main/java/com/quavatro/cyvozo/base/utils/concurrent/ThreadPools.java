package com.quavatro.cyvozo.base.utils.concurrent;

import android.os.Process;

import com.quavatro.cyvozo.base.utils.guava.GuavaSupplier;
import com.quavatro.cyvozo.base.utils.guava.Supplier;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;

import java.util.concurrent.ExecutorService;

/**
 * The app's shared thread pools, each made on first use: one for blocking work (network, disk),
 * one for computation. The code names the io pool under several names.
 */
public final class ThreadPools {
    private static final int CPU_COUNT = Math.max(2, Runtime.getRuntime().availableProcessors());

    public static final Supplier<ExecutorService> IO_THREAD_POOL = Suppliers.memoize(new GuavaSupplier<ExecutorService>() {
        @Override
        public ExecutorService get() {
            return ExecutorFactory.newExecutor(Math.max(8, CPU_COUNT * 2), new InkeThreadFactory("InkeIo-", Thread.NORM_PRIORITY, true));
        }
    });

    public static final Supplier<ExecutorService> computationExecutor = Suppliers.memoize(new GuavaSupplier<ExecutorService>() {
        @Override
        public ExecutorService get() {
            return ExecutorFactory.newExecutor(CPU_COUNT, new InkeThreadFactory("InkeComputation-", Thread.NORM_PRIORITY, true));
        }
    });

    public static final Supplier<ExecutorService> ioThreadPool = IO_THREAD_POOL;
    public static final Supplier<ExecutorService> ioExecutor = IO_THREAD_POOL;
    public static final Supplier<ExecutorService> executor = IO_THREAD_POOL;
    public static final Supplier<ExecutorService> executorSupplier = IO_THREAD_POOL;
    public static final Supplier<ExecutorService> pool = IO_THREAD_POOL;
    public static final Supplier<ExecutorService> ExecutorHolder = IO_THREAD_POOL;
    public static final Supplier<ExecutorService> BACKGROUND = IO_THREAD_POOL;

    private ThreadPools() {
    }

    /** Lowers the calling worker thread to background priority, below the UI thread. */
    public static void prepareWorkerThread() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        } catch (RuntimeException ignored) {
            // the thread's priority stays as it is
        }
    }

    public static void prepare() {
        prepareWorkerThread();
    }
}
