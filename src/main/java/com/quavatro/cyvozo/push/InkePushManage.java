package com.quavatro.cyvozo.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * The app's side of the phone makers' push services: the push token and the system switch for
 * the app's notifications.
 */
public final class InkePushManage {

    private InkePushManage() {
    }

    /**
     * Token of the maker push service this phone registered with, or null when none registered.
     * No maker push service runs on this build's host, so none registers.
     */
    public static String getPushToken() {
        return null;
    }

    /** True when the user lets the app post notifications. */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system screen where the user switches the app's notifications on. */
    public static void openPushSwitch(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
