package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** A bubble game round started playing in a room. */
@Track(isRealTime = false, md_eid = "bubble_start_play", md_etype = LogType.Action)
public class TrackBubbleStartPlay implements ProguardKeep {
    public String live_id = "";
    public String show_id = "";
}
