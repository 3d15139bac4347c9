package com.quavatro.cyvozo.business.push;

import android.app.Application;

import com.quavatro.cyvozo.business.push.handler.InkeNotificationManager;
import com.quavatro.cyvozo.mechanism.AppLifecycle;

/** Creates the notification channels that pushes are posted on. */
public class PushComponent extends AppLifecycle {

    @Override
    public void onCreate(Application application) {
        InkeNotificationManager.createNotificationChannels();
    }
}
