/*
 * Keeps a weak reference to the most recently resumed activity once register has been called with
 * the application, so the tracker does not keep that activity alive.
 */
package com.cyvozo.gift.giftwall.track;

import android.app.Activity;
import android.app.Application;

import com.quavatro.cyvozo.base.utils.android.ActivityLifecycleAdapter;

import java.lang.ref.WeakReference;

public class ActivityTracker {

    private static WeakReference<Activity> currentActivity;

    public static void register(Application app) {
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                ActivityTracker.currentActivity = new WeakReference<>(activity);
            }
        });
    }
}
