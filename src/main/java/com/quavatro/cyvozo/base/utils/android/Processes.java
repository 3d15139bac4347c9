/*
 * Finds the name of the current process. On Android 9 and later it uses a non-empty answer from
 * Application.getProcessName. Otherwise, or when that answer is null or empty, it scans
 * ActivityManager's running app processes for the current pid. It returns null when there is no
 * app context, no service, no list or no matching entry.
 */
package com.quavatro.cyvozo.base.utils.android;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

import java.util.List;

/** The name of the process this code runs in ("package" or "package:name"), or null when unknown. */
public final class Processes {

    private Processes() {
    }

    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        Context context = ResourceUtils.getAppContext();
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                // Matching by pid picks this process's entry out of all the app's processes.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
