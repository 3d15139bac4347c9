/*
 * Logs through AppLogger when the user leaves by the home or recent-apps key. Other "close system
 * dialogs" reasons are ignored, and startWatch and stopWatch are meant to be paired on one
 * instance.
 */
package com.quavatro.cyvozo.mechanism.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quavatro.cyvozo.logger.AppLogger;

/**
 * Watches the system's "close system dialogs" broadcast while started, to notice the home key
 * (reason "homekey") and the recent-apps key (reason "recentapps") leaving the screen.
 */
public class HomeWatcher {
    private static final String KEY_REASON = "reason";

    private final Context context;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String reason = intent.getStringExtra(KEY_REASON);
            if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                AppLogger.info("HomeWatcher: left by " + reason);
            }
        }
    };
    private boolean watching;

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void startWatch() {
        // The flag keeps a second start from registering the same receiver twice.
        if (!watching) {
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            watching = true;
        }
    }

    public void stopWatch() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag also makes a stop without a start harmless.
        if (watching) {
            context.unregisterReceiver(receiver);
            watching = false;
        }
    }
}
