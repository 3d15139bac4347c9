package com.quavatro.cyvozo.dokit;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

/**
 * The switch of the debug kit's entry on the discovery settings page. The entry is offered only in
 * debuggable builds; the user's choice is kept in the app's preferences.
 */
public final class DoKitSwitch {
    private static final String PREFS = "dokit_switch";
    private static final String KEY_ENABLED = "enabled";

    private DoKitSwitch() {
    }

    public static boolean shouldHideEntry() {
        Context context = ResourceUtils.getAppContext();
        return context == null || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static void enable() {
        save(true);
    }

    public static void disable() {
        save(false);
    }

    private static void save(boolean enabled) {
        Context context = ResourceUtils.getAppContext();
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply();
        }
    }
}
