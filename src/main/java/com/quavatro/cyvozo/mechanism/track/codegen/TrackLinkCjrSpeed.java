package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * How long joining a link took in a room: start and end time and the link type.
 */
@Track(isRealTime = false, md_eid = "link_cjr_speed", md_etype = LogType.Action)
public class TrackLinkCjrSpeed implements ProguardKeep {

    public String live_id = "";
    public String live_uid = "";
    public String start_time = "";
    public String end_time = "";
    public String type = "";
}
