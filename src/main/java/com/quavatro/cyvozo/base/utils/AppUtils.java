package com.quavatro.cyvozo.base.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.DisplayMetrics;

/**
 * Another name used by part of the code for the context kept by {@link ResourceUtils}, plus
 * whether the app was built debuggable.
 */
public final class AppUtils {
    private AppUtils() {
    }

    public static Context getAppContext() {
        return ResourceUtils.getAppContext();
    }

    public static Context getContext() {
        return ResourceUtils.getAppContext();
    }

    public static String getString(int resId) {
        return ResourceUtils.getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return ResourceUtils.getString(resId, formatArgs);
    }

    public static String getResString(int resId) {
        return ResourceUtils.getString(resId);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return ResourceUtils.getDisplayMetrics();
    }

    public static NotificationManager getNotificationManager() {
        return ResourceUtils.getNotificationManager();
    }

    /** True for a debuggable build (android:debuggable in the manifest). */
    public static boolean isDebug() {
        Context context = ResourceUtils.getAppContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
