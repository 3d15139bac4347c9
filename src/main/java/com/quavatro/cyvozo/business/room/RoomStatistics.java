package com.quavatro.cyvozo.business.room;

import com.quavatro.cyvozo.base.utils.GlobalContext;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the viewer does in the room's new-users square ("萌新") to the analytics service:
 * the pages seen, their titles and sources, and the greetings and chats started there.
 */
public final class RoomStatistics {
    private RoomStatistics() {
    }

    private static void send(String event, Map<String, Object> params) {
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), event, params);
    }

    /** A page of the square was shown ("live_msg" in the message panel, "live" in the room). */
    public static void logPageView(String page) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        send("mx_page_view", params);
    }

    /** A greeting was sent from the room to this user. */
    public static void logEvent(String roomId, String uid) {
        Map<String, Object> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("uid", uid);
        send("mx_greet", params);
    }

    /** An action on a user of the square ("chat", "priv_chat") from a page. */
    public static void logEvent(String page, String action, String uid) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("action", action);
        params.put("uid", uid);
        send("mx_action", params);
    }

    public static void trackPageTitle(String title) {
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        send("mx_page_title", params);
    }

    public static void trackPageSource(String source) {
        Map<String, Object> params = new HashMap<>();
        params.put("source", source);
        send("mx_page_source", params);
    }
}
