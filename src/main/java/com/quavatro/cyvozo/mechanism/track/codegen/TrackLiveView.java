package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * Entering a room: the room, how the user came, and where the card sat in a list.
 */
@Track(isRealTime = false, md_eid = "live_view", md_etype = LogType.Action)
public class TrackLiveView implements ProguardKeep {

    public String live_id = "";
    public String live_uid = "";
    public String enter = "";
    public String live_type = "";
    public String timestamp = "";
    public String action = "";
    public String show_id = "";
    public String owner_id = "";
    public String tagid = "";
    public String tag_name = "";
    public String pos = "";
    public String start = "";
    public String end = "";
    public String stime = "";
    public String etime = "";
    public String room_title = "";
}
