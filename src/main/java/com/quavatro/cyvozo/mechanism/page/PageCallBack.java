package com.quavatro.cyvozo.mechanism.page;

import android.app.Activity;
import android.app.Application;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ActivityLifecycleAdapter;

/**
 * Follows the activity in front: once created it listens to the application's activity
 * lifecycle, and {@link #getCurrentPath()} gives the class name of the last resumed activity
 * (empty before any), which the trackers send as the page path.
 */
public final class PageCallBack extends ActivityLifecycleAdapter {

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
}
