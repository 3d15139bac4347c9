package com.quavatro.cyvozo.mechanism.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavatro.cyvozo.mechanism.network.NetworkEvent;

import de.greenrobot.event.EventBus;

/**
 * The app-wide receiver that AppStartManager registers: a connectivity change asks the screens
 * on the event bus to check the network state again.
 */
public class InkeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            EventBus.getDefault().post(new NetworkEvent());
        }
    }
}
