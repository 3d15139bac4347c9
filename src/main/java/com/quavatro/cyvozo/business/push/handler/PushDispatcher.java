/*
 * Routes each incoming push payload by its type string: to local system notifications through
 * InkeNotificationManager, to EventBus posts, to an event-center event, to popups with an order
 * sync, or to the PushCommandScheduler. A single eager instance holds the shared state. That state
 * is the last feed text shown, used to skip a repeated feed notification, and a debounced
 * main-thread task that clears the clipboard one second after the latest push that schedules it.
 * Callers use getInstance() and call dispatch once per payload.
 */
package com.quavatro.cyvozo.business.push.handler;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galleza.android.floatkit.order.PopupHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.imchat.util.ChatMessageHelper;
import com.quavatro.cyvozo.business.main.event.PopupEvent;
import com.quavatro.cyvozo.business.order.data.OrderManager;
import com.quavatro.cyvozo.business.push.passthrough.PushModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.sdkstream.event.SdkStreamEvent;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.LoginEvent;
import com.quavatro.cyvozo.push.InkePushManage;

import de.greenrobot.event.EventBus;

public class PushDispatcher {
    private static final PushDispatcher INSTANCE = new PushDispatcher();
    /**
     * Runs on the main looper through mainHandler; because the same Runnable instance is reused,
     * removeCallbacks in scheduleClearCache can cancel a pending run.
     */
    private Runnable clearCacheTask = new Runnable() {
        @Override
        public final void run() {
            ClipboardUtil.clear(ResourceUtils.getAppContext());
        }
    };
    /**
     * Abstract of the last feed_notify push that became a notification; it lives only in memory
     * and suppresses only an exact repeat of the immediately preceding one.
     */
    private String lastFeedText;
    private PushCommandScheduler serviceHandler = new PushCommandScheduler();

    private PushDispatcher() {
    }

    public static PushDispatcher getInstance() {
        return INSTANCE;
    }

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A null payload, a null type or an unknown type does nothing, since every branch calls equals
     * on a constant. In several branches a local notification is raised only when InkePushManage
     * reports an empty push token.
     */
    public void dispatch(final PushModel pushModel) {
        if (pushModel != null) {
            if ("link_new".equals(pushModel.type)) {
                scheduleClearCache();
                // Both conditions must hold here: not in a room and an empty token. The plain link
                // branch below needs only one of them.
                if (!RoomManager.ins().isInRoom && TextUtils.isEmpty(InkePushManage.getPushToken())) {
                    InkeNotificationManager.getInstance().showPush(ResourceUtils.getAppContext(), pushModel);
                }
            } else if ("user".equals(pushModel.type) && TextUtils.isEmpty(InkePushManage.getPushToken())) {
                scheduleClearCache();
                InkeNotificationManager.getInstance().showUserNotification(pushModel);
            } else if ("link".equals(pushModel.type)) {
                scheduleClearCache();
                if (!RoomManager.ins().isInRoom || TextUtils.isEmpty(InkePushManage.getPushToken())) {
                    InkeNotificationManager.getInstance().showPush(ResourceUtils.getAppContext(), pushModel);
                }
            } else if ("msg".equals(pushModel.type)) {
                AppLogger.info("收到私信的推送消息==%s", "push");
                scheduleClearCache();
                // In the background with an empty token, a system notification is shown if abs has
                // text; otherwise a PushNotifyInfo event with code 1 is posted instead. Either way
                // the raw model is posted afterwards.
                if (ChatMessageHelper.isAppInBackground() && TextUtils.isEmpty(InkePushManage.getPushToken())) {
                    if (!TextUtils.isEmpty(pushModel.abs)) {
                        InkeNotificationManager.getInstance().showDefaultNotification(pushModel);
                    }
                } else {
                    EventBus.getDefault().post(new PushNotifyInfo(1, pushModel));
                }
                EventBus.getDefault().post(pushModel);
            } else if ("service".equals(pushModel.type)) {
                this.serviceHandler.scheduleFromLink(pushModel);
            } else if ("video".equals(pushModel.type)) {
                EventBus.getDefault().post(new LoginEvent(5));
            } else if ("sdk".equals(pushModel.type)) {
                EventBus.getDefault().post(new SdkStreamEvent(pushModel.info));
            } else if ("popup".equals(pushModel.type)) {
                EventBus.getDefault().post(new PopupEvent());
            } else if ("feed_notify".equals(pushModel.type)) {
                // Listeners receive the model before any notification check, so they also see the
                // repeats that the lastFeedText comparison hides.
                EventBus.getDefault().post(pushModel);
                scheduleClearCache();
                if (ChatMessageHelper.isAppInBackground() && !TextUtils.isEmpty(pushModel.abs) && TextUtils.isEmpty(InkePushManage.getPushToken()) && !pushModel.abs.equals(this.lastFeedText)) {
                    this.lastFeedText = pushModel.abs;
                    InkeNotificationManager.getInstance().showDefaultNotification(pushModel);
                }
            } else if ("task".equals(pushModel.type)) {
                EventBus.getDefault().post(pushModel);
                Log.i("123", pushModel.toString());
            } else if ("auto_link_result".equals(pushModel.type)) {
                EventBus.getDefault().post(pushModel.live_info);
            } else if ("diagnosis".equals(pushModel.type)) {
                EventCenter.getInstance().sendEvent(2104, 0, 0, null);
            } else if ("toast_alert".equals(pushModel.type)) {
                // The popup is shown before the order sync here, while toast_confirm syncs first
                // and then hands the push to PopupHelper.
                PopupHelper.showPushPopup(pushModel);
                OrderManager.Companion.getInstance().syncOrders();
            } else if ("toast_confirm".equals(pushModel.type)) {
                OrderManager.Companion.getInstance().syncOrders();
                PopupHelper.handleOrderPush(pushModel);
            }
        }
    }

    /**
     * Debounces the clipboard clear: each call cancels the pending run and reschedules it 1000 ms
     * later. Example: calls at 0 ms and 600 ms produce one clear, at 1600 ms.
     */
    public void scheduleClearCache() {
        mainHandler.removeCallbacks(this.clearCacheTask);
        mainHandler.postDelayed(this.clearCacheTask, 1000);
    }
}
