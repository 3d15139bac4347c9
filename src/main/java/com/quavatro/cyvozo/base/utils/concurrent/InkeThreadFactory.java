/*
 * Creates threads named by a fixed prefix plus a running number, all with the same priority and
 * daemon flag.
 */
package com.quavatro.cyvozo.base.utils.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Makes threads named prefix + number, with the given priority and daemon flag. */
public class InkeThreadFactory implements ThreadFactory {
    private final String prefix;
    private final int priority;
    private final boolean daemon;
    /**
     * Atomic, so threads made concurrently still get distinct numbers; incrementAndGet makes the
     * first name prefix + "1".
     */
    private final AtomicInteger count = new AtomicInteger();

    public InkeThreadFactory(String prefix, int priority, boolean daemon) {
        this.prefix = prefix;
        // Clamps into Thread's range 1..10, so 15 becomes 10 and 0 becomes 1, and setPriority
        // always gets a legal value.
        this.priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, prefix + count.incrementAndGet());
        t.setPriority(priority);
        t.setDaemon(daemon);
        return t;
    }
}
