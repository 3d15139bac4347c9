/*
 * Counts registered activities and keeps a weak reference to the one registered last. Callers pair
 * register and unregister so the count stays balanced.
 */
package com.quavatro.cyvozo.common.widget.activitytrack

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

object ActivityTracker {

    @JvmField
    val instance: ActivityTracker = this

    val activityCount: AtomicInteger = AtomicInteger()

    private var activityRef: WeakReference<Activity>? = null

    val currentActivity: Activity?
        get() = activityRef?.get()

    @JvmStatic
    fun register(context: Activity) {
        activityRef = WeakReference(context)
        activityCount.incrementAndGet()
    }

    @JvmStatic
    fun unregister(context: Activity) {
        // Only the count changes here, so currentActivity keeps returning the last registered
        // activity until it is garbage-collected.
        activityCount.decrementAndGet()
    }
}
