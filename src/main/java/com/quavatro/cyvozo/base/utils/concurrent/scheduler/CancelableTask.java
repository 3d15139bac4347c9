package com.quavatro.cyvozo.base.utils.concurrent.scheduler;

import java.util.TimerTask;

/** A task for {@link TaskScheduler}; cancel() stops it before its next run. */
public abstract class CancelableTask extends TimerTask {
}
