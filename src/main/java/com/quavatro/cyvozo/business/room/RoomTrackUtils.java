package com.quavatro.cyvozo.business.room;

import com.quavatro.cyvozo.base.utils.GlobalContext;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/** Reports taps in the room's "discover new users" list to the analytics service. */
public final class RoomTrackUtils {
    private RoomTrackUtils() {
    }

    private static void send(String event, String liveId, String uid) {
        Map<String, Object> params = new HashMap<>();
        params.put("live_id", liveId);
        params.put("uid", uid);
        MobclickAgent.onEventObject(GlobalContext.getAppContext(), event, params);
    }

    /** A new user's row was tapped. */
    public static void trackMxItemClick(String liveId, String uid) {
        send("mx_item_click", liveId, uid);
    }

    /** A new user was invited into the room. */
    public static void trackMxInviteClick(String liveId, String uid) {
        send("mx_invite_click", liveId, uid);
    }
}
