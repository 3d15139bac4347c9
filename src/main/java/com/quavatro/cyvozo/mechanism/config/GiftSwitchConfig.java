package com.quavatro.cyvozo.mechanism.config;

import android.content.Context;

/**
 * The gift switch of the settings screen, kept in the default store (off until turned on), and
 * the app version (the package's version name, "" while unknown).
 */
public final class GiftSwitchConfig {
    private static final String KEY = "gift_switch_open";

    private GiftSwitchConfig() {
    }

    public static boolean isGiftSwitchOpen() {
        return Pickles.getDefaultPickle().getBoolean(KEY, false);
    }

    public static void setGiftSwitchOpen(boolean open) {
        Pickles.getDefaultPickle().putBoolean(KEY, open);
    }

    public static String getVersion() {
        Context context = AppConfig.appContext;
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
