package com.quavatro.cyvozo.base.utils;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Another name used by part of the code for the context kept by {@link ResourceUtils}.
 */
public final class GlobalContext {
    private GlobalContext() {
    }

    public static Context getAppContext() {
        return ResourceUtils.getAppContext();
    }

    public static Application getApplication() {
        return ResourceUtils.getApplication();
    }

    public static Context getCurrentContext() {
        return ResourceUtils.getCurrentContext();
    }

    public static String getString(int resId) {
        return ResourceUtils.getString(resId);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return ResourceUtils.getDisplayMetrics();
    }
}
