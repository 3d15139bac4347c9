package com.quavatro.cyvozo.business.push.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.cyvozo.base.utils.GlobalContext;
import com.quavatro.cyvozo.business.push.guide.view.GuideIMChatTopView;
import com.quavatro.cyvozo.push.InkePushManage;

/**
 * Asks the user to switch the app's notifications on, where the app would otherwise miss them:
 * a guide shows while notifications are off, and after the user closes it, not again for a week.
 */
public final class PushGuideManager {

    private static final String PREFS = "push_guide";
    private static final long QUIET_MS = 7L * 24 * 60 * 60 * 1000;

    public enum GuideType {
        IMCHATLIST
    }

    public interface OnGuideCloseListener {
        void onGuideClose();
    }

    private PushGuideManager() {
    }

    public static boolean needShowGuide(GuideType type) {
        Context context = GlobalContext.getApplication();
        if (context == null || InkePushManage.isNotificationEnabled(context)) {
            return false;
        }
        long closedAt = prefs(context).getLong(type.name(), 0L);
        return System.currentTimeMillis() - closedAt >= QUIET_MS;
    }

    /** Remembers that the user closed the guide of this type now. */
    public static void markClosed(GuideType type) {
        Context context = GlobalContext.getApplication();
        if (context != null) {
            prefs(context).edit().putLong(type.name(), System.currentTimeMillis()).apply();
        }
    }

    /** The guide bar at the top of the chat list; closing it calls the listener. */
    public static GuideIMChatTopView createIMChatTopGuide(Context context, OnGuideCloseListener listener) {
        return new GuideIMChatTopView(context, listener);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
