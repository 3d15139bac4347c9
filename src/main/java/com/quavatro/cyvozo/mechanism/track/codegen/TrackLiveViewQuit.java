package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * Leaving a room: the room, the time spent and the timestamp of the matching view event.
 */
@Track(isRealTime = false, md_eid = "live_view_quit", md_etype = LogType.Action)
public class TrackLiveViewQuit implements ProguardKeep {

    public String live_id = "";
    public String live_uid = "";
    public String duration_s = "";
    public String token = "";
    public String timestamp = "";
    public String card_token = "";
}
