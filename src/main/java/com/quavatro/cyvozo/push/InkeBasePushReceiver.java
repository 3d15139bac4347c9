/*
 * Turns each incoming broadcast into one of four subclass callbacks, chosen by the intent's
 * action. onReceive first checks the intent. It then turns the service-name extra into an
 * InkePushType once for all actions. Finally it reads the extra that belongs to the action and
 * calls the matching abstract method, so a subclass must implement all four.
 */
package com.quavatro.cyvozo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives what the push services send the app, as broadcasts, and hands each to the subclass:
 * a new token, a failed registration, a pass-through message, or a click on a notification.
 * Every broadcast carries the push service's name in {@link #EXTRA_TYPE}.
 */
public abstract class InkeBasePushReceiver extends BroadcastReceiver {

    public static final String ACTION_TOKEN = "com.quavatro.cyvozo.push.TOKEN";
    public static final String ACTION_REGISTER_ERROR = "com.quavatro.cyvozo.push.REGISTER_ERROR";
    public static final String ACTION_PASS_THROUGH = "com.quavatro.cyvozo.push.PASS_THROUGH";
    public static final String ACTION_NOTIFICATION_CLICK = "com.quavatro.cyvozo.push.NOTIFICATION_CLICK";

    public static final String EXTRA_TYPE = "push_type";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action returns early, because switching on a null String would throw
        // NullPointerException.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        InkePushType type = InkePushType.getType(intent.getStringExtra(EXTRA_TYPE));
        switch (intent.getAction()) {
            case ACTION_TOKEN:
                String token = intent.getStringExtra(EXTRA_TOKEN);
                // A token broadcast that carries no token string triggers no callback at all.
                if (token != null) {
                    onReceiveToken(type, token);
                }
                break;
            case ACTION_REGISTER_ERROR:
                // A missing error code reaches the subclass as -1.
                onRegisterError(type, intent.getLongExtra(EXTRA_ERROR_CODE, -1L));
                break;
            case ACTION_PASS_THROUGH:
                // The message is passed on without a null check, so callbacks must accept null.
                onPassThroughPush(context, type, intent.getStringExtra(EXTRA_MESSAGE));
                break;
            case ACTION_NOTIFICATION_CLICK:
                onNotificationClick(context, type, intent.getStringExtra(EXTRA_MESSAGE));
                break;
            // Actions outside the four constants are ignored.
            default:
                break;
        }
    }

    public abstract void onRegisterError(InkePushType type, long errorCode);

    public abstract void onReceiveToken(InkePushType type, String token);

    public abstract void onPassThroughPush(Context context, InkePushType type, String message);

    public abstract void onNotificationClick(Context context, InkePushType type, String message);
}
