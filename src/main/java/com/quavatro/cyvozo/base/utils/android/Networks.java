/*
 * Every query asks the connectivity service again for the active network through active(). When
 * that yields null, each check reports false and the type reads "none".
 */
package com.quavatro.cyvozo.base.utils.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

/** The device's current network, as the system's connectivity service reports it. */
public final class Networks {

    private Networks() {
    }

    private static NetworkInfo active() {
        Context context = ResourceUtils.getAppContext();
        // Null before ResourceUtils.init has run, so the checks report no network instead of
        // throwing.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null from the service, or no active network, both give null here.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    public static boolean isAvailable() {
        NetworkInfo info = active();
        return info != null && info.isAvailable();
    }

    public static boolean isRoaming() {
        NetworkInfo info = active();
        return info != null && info.isRoaming();
    }

    /** "wifi", "mobile", another type's name, or "none". */
    public static String getNetworkType() {
        NetworkInfo info = active();
        // A network that is active but not yet connected also reads "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Other types use the system's type name in lower case, such as "ethernet";
                // "other" is used when the name is null.
                return info.getTypeName() == null ? "other" : info.getTypeName().toLowerCase();
        }
    }
}
