/*
 * Receives headset plug broadcasts, shows a toast on each plug or unplug after the first one, and
 * passes every state value on to an optional listener. registerHeadsetReceiver builds a receiver,
 * registers it for ACTION_HEADSET_PLUG and records it in a static map keyed by its creation time.
 * unregisterHeadsetReceiver drops the listener and unregisters only receivers found in that map,
 * so instances need to come from the static method rather than the public constructor.
 */
package com.quavatro.cyvozo.business.audio.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.logger.AppLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：监听耳机插拔广播的接收器，外部通过registerHeadsetReceiver方法注册
 */

public class HeadsetDetectReceiver extends BroadcastReceiver {
    private long createTime;
    /**
     * -1 means no broadcast has arrived yet. The plug broadcast is sticky, so the first one
     * arrives at registration and only records the state, with no toast.
     */
    private int lastState = -1;
    private OnHeadSetChangedListener listener;

    public HeadsetDetectReceiver(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Keyed by creation millis. Two registrations in the same millisecond share a key, and the
     * later one replaces the earlier entry.
     */
    private static Map<Long, HeadsetDetectReceiver> receiverRegistry = new HashMap<Long, HeadsetDetectReceiver>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.hasExtra("state")) {
            // Only 1 and 0 produce a toast; any other state still updates lastState and reaches
            // the listener.
            int state = intent.getIntExtra("state", 0);
            if (state == 1 && lastState != -1) {//插入
                ToastDispatcher.show("耳机已插入");
            } else if (state == 0 && lastState != -1) {//拔出
                ToastDispatcher.show("耳机已拔出");
            }
            lastState = state;
            if (listener != null) {
                listener.onHeadSetChanged(state);
            }
        }
    }

    public void setOnHeadSetChangedListener(OnHeadSetChangedListener l) {
        listener = l;
    }

    /**
     * 外部使用的注册广播方法
     */
    public static HeadsetDetectReceiver registerHeadsetReceiver(Context context, OnHeadSetChangedListener l) {
        Long createTime = System.currentTimeMillis();
        HeadsetDetectReceiver headsetReceiver = new HeadsetDetectReceiver(createTime);
        headsetReceiver.setOnHeadSetChangedListener(l);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        context.registerReceiver(headsetReceiver, intentFilter);
        receiverRegistry.put(createTime, headsetReceiver);
        return headsetReceiver;
    }

    /**
     * 外部使用的取消注册方法
     */
    public static void unregisterHeadsetReceiver(Context context, HeadsetDetectReceiver receiver) {
        if (receiver != null) {
            receiver.setOnHeadSetChangedListener(null);
            if (receiverRegistry.containsKey(receiver.getCreateTime())) {
                try {
                    context.unregisterReceiver(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.logWithTag("HeadsetDetectReceiver", "unregisterHeadReceiver error ");
                }
                // The entry is removed even when unregisterReceiver throws, so a second call for
                // the same receiver does nothing.
                receiverRegistry.remove(receiver.getCreateTime());
            }
        }
    }
}
