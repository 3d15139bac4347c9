package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * The periodic heartbeat: 1 while screens are open, 2 when none is, with the check's error code and time.
 */
@Track(isRealTime = false, md_eid = "basic_heartbeat", md_etype = LogType.Action)
public class TrackBasicHeartbeat implements ProguardKeep {

    public String action = "";
    public String duration_ms = "";
    public String errcode = "";
    public String latitude = "";
    public String longitude = "";
}
