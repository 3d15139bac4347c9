package com.quavatro.cyvozo.mechanism.config;

import android.content.Context;
import android.os.Build;

import com.quavatro.cyvozo.mechanism.network.Network;

/**
 * App-wide settings and state read across the app: the application context (recorded by
 * HttpClientHelper.init), the launch switches, the device name sent at login, the clipboard
 * channel read at start, and the last network type and mode the screens saw.
 */
public final class AppConfig {
    /** The network type value (see Network.getNetworkType) of a 2G connection. */
    public static final int NETWORK_2G = 2;

    public static volatile Context appContext;
    /** Set when the app runs on an emulator; the launcher then finishes at once. */
    public static volatile boolean isEmulator;
    /** Set when the main screen must close as soon as it is created. */
    public static volatile boolean finishOnLaunch;
    public static volatile String devName = Build.MODEL;
    public static volatile String clipboardChannel;
    public static volatile int networkType;
    public static volatile Network.NetworkMode currentNetworkMode;

    private AppConfig() {
    }
}
