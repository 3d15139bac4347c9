// Stand-in for Huawei HMSAgent's ThreadUtil: the agent's shared background executor.
package com.huawei.android.hms.agent.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum ThreadUtil {
    INST;

    private ExecutorService executor;

    /** Runs the task on a background thread (a cached pool of daemon threads). */
    public synchronized void execute(Runnable runnable) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "HMSAgent-ThreadUtil");
                t.setDaemon(true);
                return t;
            });
        }
        executor.execute(runnable);
    }
}
