/*
 * Handles a click that arrives through a vendor notification channel. handleNotifyJson logs the
 * payload, parses it into a NotifyPushModel and, when parsing yields a model, passes it to
 * handleNotifyModel. That method records the click and a startup event, then opens the link. An
 * http or https link opens in the in-app web activity, and any other non-empty link goes to
 * ZmxyAuthHelper with source "push". toChannel maps a push SDK type to the channel value used in
 * tracking.
 */
package com.quavatro.cyvozo.business.push.notify;

import zmxy.auth.sdk.helper.impl.ZmxyAuthHelper;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.business.push.PushTracker;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.log.StartupTrackers;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.push.InkePushType;

public class NotifyPushCenter {

    public enum NotifyPushChannel {
        OPush(4),
        VPush(3),
        HwPush(2),
        MiPush(1);

        /**
         * Numeric code carried by each channel, 1 to 4 across the four constants.
         */
        public final int trackCode;

        private NotifyPushChannel(int code) {
            this.trackCode = code;
        }
    }

    public static void handleNotifyModel(Context context, NotifyPushModel pushModel, NotifyPushChannel channel) {
        PushTracker.trackNotifyClick(pushModel, channel);
        StartupTrackers.sendStartupTrack(2);
        // An empty link still records the click and the startup event but opens nothing.
        if (isWebLink(pushModel.link)) {
            InKeWebActivity.openLink(context, new WebKitParam(pushModel.link));
        } else if (!TextUtils.isEmpty(pushModel.link)) {
            ZmxyAuthHelper.openLink(context, pushModel.link, "push");
        }
    }

    /**
     * Types without a case here, such as JPUSH, fall back to MiPush.
     */
    public static NotifyPushChannel toChannel(InkePushType type) {
        NotifyPushChannel channel = NotifyPushChannel.MiPush;
        switch (type) {
            case MIPUSH:
                return NotifyPushChannel.MiPush;
            case HMSPUSH:
                return NotifyPushChannel.HwPush;
            case OPPOPUSH:
                return NotifyPushChannel.OPush;
            case VIVOPUSH:
                return NotifyPushChannel.VPush;
            default:
                return channel;
        }
    }

    public static void handleNotifyJson(Context context, String string, NotifyPushChannel channel) {
        AppLogger.info("<NotifyPushCenter> 接收到通知消息: %s, from: %s", string, channel);
        if (!TextUtils.isEmpty(string)) {
            NotifyPushModel notifyPushModel = JsonParser.fromJson(string, NotifyPushModel.class);
            if (notifyPushModel != null) {
                handleNotifyModel(context, notifyPushModel, channel);
            }
        }
    }

    private static boolean isWebLink(String link) {
        return !TextUtils.isEmpty(link) && (link.startsWith("https://") || link.startsWith("http://"));
    }
}
