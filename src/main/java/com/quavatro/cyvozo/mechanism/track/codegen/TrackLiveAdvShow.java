package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** A campaign banner in a room was shown (pos is one-based). */
@Track(isRealTime = false, md_eid = "live_adv_show", md_etype = LogType.Action)
public class TrackLiveAdvShow implements ProguardKeep {
    public int pos;
    public String id = "";
}
