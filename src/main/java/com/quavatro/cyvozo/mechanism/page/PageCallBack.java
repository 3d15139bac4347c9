package com.quavatro.cyvozo.mechanism.page;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

/**
 * Follows the activity in front: once created it listens to the application's activity
 * lifecycle, and {@link #getCurrentPath()} gives the class name of the last resumed activity
 * (empty before any), which the trackers send as the page path.
 */
public final class PageCallBack implements Application.ActivityLifecycleCallbacks {

    private static volatile PageCallBack instance;

    private volatile String currentPath = "";

    private PageCallBack() {
    }

    public static PageCallBack getInstance() {
        if (instance == null) {
            synchronized (PageCallBack.class) {
                if (instance == null) {
                    PageCallBack callBack = new PageCallBack();
                    Application app = ResourceUtils.getApplication();
                    if (app != null) {
                        app.registerActivityLifecycleCallbacks(callBack);
                    }
                    instance = callBack;
                }
            }
        }
        return instance;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentPath = activity.getClass().getName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
