package com.quavatro.cyvozo.business.room.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;
import com.quavatro.cyvozo.mechanism.network.NetworkEvent;

import de.greenrobot.event.EventBus;

/**
 * Receives the system's connectivity changes and tells the screens on the event bus, which read
 * the new state from Network.
 */
public class NetWorkStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new NetworkChangeEvent());
        EventBus.getDefault().post(new NetworkEvent());
    }
}
