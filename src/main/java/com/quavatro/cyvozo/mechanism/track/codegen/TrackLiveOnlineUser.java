package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * The viewer opened the list of users in a room: the room and its host.
 */
@Track(isRealTime = false, md_eid = "live_online_user", md_etype = LogType.Click)
public class TrackLiveOnlineUser implements ProguardKeep {
    public String live_id;
    public String live_uid;
}
