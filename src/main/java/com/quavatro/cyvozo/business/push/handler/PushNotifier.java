/*
 * Posts an already built notification through the system NotificationManager and records it as
 * shown.
 */
package com.quavatro.cyvozo.business.push.handler;

import android.app.Notification;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.push.PushTracker;
import com.quavatro.cyvozo.business.push.passthrough.PushModel;

public class PushNotifier {
    static void showNotification(int id, Notification notification, PushModel pushModel) {
        try {
            // Tracking runs after notify, so a notify that throws is not counted as shown; any
            // exception is printed and swallowed.
            ResourceUtils.getNotificationManager().notify(id, notification);
            PushTracker.trackShown(pushModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
