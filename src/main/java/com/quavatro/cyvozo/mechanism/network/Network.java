package com.quavatro.cyvozo.mechanism.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.quavatro.cyvozo.mechanism.config.AppConfig;

/**
 * The device's connection as the system reports it: whether one is usable (NetworkMode) and its
 * type (none, Wi-Fi, 2G, 3G, 4G, 5G, other mobile). The calls without a context use the
 * application context (AppConfig.appContext) and, without it, the last mode detected.
 */
public final class Network {
    public enum NetworkMode {
        NET_WORK_OK,
        NO_AVAILABLE_NETWORK
    }

    private static final int TYPE_NONE = 0;
    private static final int TYPE_WIFI = 1;
    private static final int TYPE_3G = 3;
    private static final int TYPE_4G = 4;
    private static final int TYPE_5G = 5;
    private static final int TYPE_MOBILE = 6;

    private static volatile NetworkMode lastMode = NetworkMode.NET_WORK_OK;

    private Network() {
    }

    /** The mode now (see the class comment). */
    public static NetworkMode getNetworkMode() {
        Context context = AppConfig.appContext;
        return context == null ? lastMode : detectNetworkMode(context);
    }

    public static NetworkMode getMode() {
        return getNetworkMode();
    }

    /** Asks the system and remembers the answer. */
    public static NetworkMode detectNetworkMode(Context context) {
        if (context == null) {
            return getNetworkMode();
        }
        NetworkMode mode = isNetworkAvailable(context) ? NetworkMode.NET_WORK_OK : NetworkMode.NO_AVAILABLE_NETWORK;
        lastMode = mode;
        return mode;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /** 0 none, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 5G, 6 other mobile. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return TYPE_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return AppConfig.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_5G;
            default:
                return TYPE_MOBILE;
        }
    }

    /** Whether the connection now is of the given type (the last type the screens saw without a context). */
    public static boolean isNetworkType(int type) {
        Context context = AppConfig.appContext;
        return (context == null ? AppConfig.networkType : getNetworkType(context)) == type;
    }

    public static boolean is2G(Context context) {
        return context != null ? getNetworkType(context) == AppConfig.NETWORK_2G : isNetworkType(AppConfig.NETWORK_2G);
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }
}
