/*
 * Initialises the float window manager with the application and registers lifecycle callbacks that
 * forward only resume and destroy to it. The manager thus follows the activity coming to front and
 * drops one being destroyed. Each call to init registers another set of callbacks.
 */
package com.galleza.android.floatkit.widget

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Starts the float manager and lets it follow the activity in front.
 */
object FloatWidgetHelper {

    @JvmStatic
    fun init(app: Application) {
        // The manager is initialised before the callbacks exist, so any resume it receives finds
        // it ready.
        FloatWindowManager.getInstance().init(app)
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                FloatWindowManager.getInstance().onActivityResumed(activity)
            }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                FloatWindowManager.getInstance().detachActivity(activity)
            }
        })
    }
}
