/*
 * Runs start-up housekeeping: start() registers one app-wide broadcast receiver for call,
 * connectivity, audio and shutdown actions, then launches a background thread. That thread
 * compares the client version saved in PreferenceStore with the one ChannelManager reports. When
 * they differ, versionChanged becomes true and the new version is saved. With no saved value the
 * default "none" is compared, so a first launch also sets it, and readers only see the flip after
 * that thread has run.
 */
package com.quavatro.cyvozo.mechanism.config;

import android.content.Intent;
import android.content.IntentFilter;

import com.didiglobal.booster.instrument.ShadowThread;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;

public class AppStartManager {
    private static AppStartManager instance;
    /**
     * Volatile because it is written on the version-check thread and read from others.
     */
    public static volatile boolean versionChanged = false;

    public static synchronized AppStartManager getInstance() {
        if (instance == null) {
            instance = new AppStartManager();
        }
        return instance;
    }

    private InkeReceiver receiver;

    /**
     * Calling this again registers nothing new but starts another version-check thread.
     */
    public void start() {
        registerReceiver();

        Thread bt = ShadowThread.newThread(new VersionCheckTask(), "sInitThread", "\u200bcom.quavatro.cyvozo.mechanism.config.InKeRT");
        bt.setPriority(Thread.MAX_PRIORITY);
        bt.start();
    }

    private class VersionCheckTask implements Runnable {

        @Override
        public void run() {
            checkClientVersion();
        }
    }

    private void registerReceiver() {
        if (receiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter("android.intent.action.NEW_OUTGOING_CALL");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.tencent.auth.BROWSER");
        filter.addAction("android.media.AUDIO_BECOMING_NOISY");
        filter.addAction("android.intent.action.ACTION_SHUTDOWN");
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // The highest possible priority places this receiver ahead of others for ordered
        // broadcasts.
        filter.setPriority(Integer.MAX_VALUE);
        receiver = new InkeReceiver();
        ResourceUtils.getAppContext().registerReceiver(receiver, filter);
    }

    private void checkClientVersion() {
        String lastClientVersion = getLastClientVersion();
        String curClientVersion = ChannelManager.getClientVersion();
        if (!lastClientVersion.equals(curClientVersion)) {
            versionChanged = true;
            storeClientVersion(curClientVersion);
            PreferenceStore.getInstance().save();
        }
    }

    private void storeClientVersion(String lastClientVersion) {
        PreferenceStore.getInstance().putString("app_client_version", lastClientVersion);
    }

    public static long lastUpdateTime = 0;

    private String getLastClientVersion() {
        String lastClientVersion = PreferenceStore.getInstance().getString("app_client_version", "none");
        return lastClientVersion;
    }
}
