/*
 * Sends share analytics through Trackers as three event kinds: a click, an action and a result,
 * each filled from its arguments. trackShareAction stamps the current time and keeps it in the
 * static lastTimestamp. trackShareResult copies that value, so a result is paired with the most
 * recent action. A result sent before any action carries a null timestamp. getRole maps the viewer
 * to a role label.
 */
package com.quavatro.cyvozo.business.audio.share;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareAction;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareResult;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.tracker.Trackers;

public class ShareTracker {

    /**
     * Written only by trackShareAction and read by trackShareResult; the whole process shares one
     * value.
     */
    public static String lastTimestamp;

    public static void trackShareClick(String obj_id, String enter) {
        TrackShareClick track = new TrackShareClick();
        track.obj_id = obj_id;
        track.enter = enter;
        Trackers.getInstance().sendTrackData(track);

    }

    public static void trackShareAction(String type, String stage, String obj_id, String obj_uid, String role,
                                        String platform, String method) {
        TrackShareAction track = new TrackShareAction();

        track.type = type;
        track.stage = stage;
        track.obj_id = obj_id;
        track.obj_uid = obj_uid;
        track.role = role;
        track.platform = platform;
        track.method = method;
        // Milliseconds since the epoch, as a decimal string.
        track.timestamp = String.valueOf(System.currentTimeMillis());

        lastTimestamp = track.timestamp;
        Trackers.getInstance().sendTrackData(track);
    }

    public static void trackShareResult(String status, String errmsg, String obj_id, String obj_uid,
                                        String platform) {
        TrackShareResult track = new TrackShareResult();
        track.status = status;
        track.errmsg = errmsg;
        track.obj_id = obj_id;
        track.obj_uid = obj_uid;
        track.platform = platform;
        track.timestamp = lastTimestamp;

        Trackers.getInstance().sendTrackData(track);
    }

    public static String getRole(LiveModel liveModel, boolean isAdmin) {
        String role = "user";

        // The creator match wins over isAdmin, so the room's creator is "liver" even when isAdmin
        // is true. A null model or creator moves on to the isAdmin check, and with neither the
        // role stays "user".
        if (liveModel != null && liveModel.creator != null && liveModel.creator.id == UserManager.getInstance().getUid()) {
            role = "liver";
        } else if (isAdmin) {
            role = "manager";
        }

        return role;
    }

}
