package com.quavatro.cyvozo.base.utils.concurrent.scheduler;

import java.util.Timer;

/**
 * Runs {@link CancelableTask}s once after a delay or repeatedly, on one background thread of its
 * own; cancel() ends the thread and drops every scheduled task.
 */
public class TaskScheduler extends Timer {
    public TaskScheduler() {
        super("TaskScheduler", true);
    }
}
