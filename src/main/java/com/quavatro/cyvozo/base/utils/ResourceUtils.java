/*
 * Keeps the context given to init in a static field. Most look-ups here dereference that field
 * directly, so they fail if called before init; getAppContext, getContext, getApplication and
 * getCurrentContext return null instead. init also registers lifecycle callbacks that track the
 * latest created or resumed activity through a weak reference. getCurrentContext prefers that
 * activity while it is not finishing. getProcessName works out the process name once and caches
 * it.
 */
package com.quavatro.cyvozo.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;

import com.quavatro.cyvozo.base.utils.android.ActivityLifecycleAdapter;

import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Holds the application context, set once by the Application in attachBaseContext, and answers
 * resource and system-service look-ups from it. Also keeps the activity in front, for callers that
 * need an activity context.
 */
public final class ResourceUtils {
    /**
     * Volatile, so a context written by init on one thread is seen by reads on other threads.
     */
    private static volatile Context appContext;
    /**
     * Weak, so a remembered activity can still be collected; it starts empty rather than null, so
     * get() can always be called on it.
     */
    private static volatile WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /**
     * Cache for getProcessName; null until the first call resolves it.
     */
    private static volatile String processName;

    private ResourceUtils() {
    }

    public static void init(Context context) {
        // Stores the context exactly as passed, which may not be the application context;
        // getApplication handles either case.
        appContext = context;
        Context app = context.getApplicationContext();
        // Takes the Application from the passed context or from its application context; if
        // neither is one, no callbacks are registered and getCurrentContext keeps returning the
        // stored context.
        Application application = context instanceof Application ? (Application) context
                : app instanceof Application ? (Application) app : null;
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Creation and resume both make an activity current, so a new activity counts
                    // even before it is resumed.
                    currentActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    currentActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Cleared only when the destroyed activity is the one held, so destroying a
                    // background activity leaves the current one in place.
                    if (currentActivity.get() == activity) {
                        currentActivity = new WeakReference<>(null);
                    }
                }
            });
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Application getApplication() {
        Context c = appContext;
        if (c == null) {
            return null;
        }
        // Otherwise the application context is cast, which takes it to be an Application.
        return c instanceof Application ? (Application) c : (Application) c.getApplicationContext();
    }

    /** The activity last created or resumed, while it lives; otherwise the application context. */
    public static Context getCurrentContext() {
        Activity activity = currentActivity.get();
        // A finishing activity is passed over in favour of the stored context.
        return activity != null && !activity.isFinishing() ? activity : appContext;
    }

    public static Resources getResources() {
        return appContext.getResources();
    }

    public static String getString(int resId) {
        return appContext.getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return appContext.getString(resId, formatArgs);
    }

    public static String formatString(int resId, Object... formatArgs) {
        return appContext.getString(resId, formatArgs);
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        return appContext.getString(resId, formatArgs);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return appContext.getResources().getDisplayMetrics();
    }

    public static PackageManager getPackageManager() {
        return appContext.getPackageManager();
    }

    public static String getPackageName() {
        return appContext.getPackageName();
    }

    public static ApplicationInfo getApplicationInfo() {
        return appContext.getApplicationInfo();
    }

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static WifiManager getWifiManager() {
        // The Wi-Fi manager is taken from the application context rather than from the stored one.
        return (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The main process is named after the package. */
    public static String getMainProcessName() {
        return appContext.getPackageName();
    }

    /** Name of the process this code runs in. */
    public static String getProcessName() {
        // Cached after the first lookup; two threads may both resolve it on first use, and the
        // last write stays.
        String name = processName;
        if (name != null) {
            return name;
        }
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // First source: the running processes, matched by this process id; if the service or
            // the list is null, the next source is tried.
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        if (name == null) {
            // Second source: the process command line file, where the name ends at the first zero
            // byte, reading at most 256 bytes; if read returns -1, len stays 0 and the name is
            // empty, which leads to the fallback below.
            try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
                byte[] buf = new byte[256];
                int n = in.read(buf);
                int len = 0;
                while (len < n && buf[len] != 0) {
                    len++;
                }
                name = new String(buf, 0, len, StandardCharsets.UTF_8).trim();
            } catch (Exception ignored) {
                // no proc file here
            }
        }
        // Last source: the package name, the same value getMainProcessName returns.
        if (name == null || name.isEmpty()) {
            name = appContext.getPackageName();
        }
        // Cached even when it came from the fallback, so later calls skip every lookup.
        processName = name;
        return name;
    }
}
