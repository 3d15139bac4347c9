package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** A campaign banner in a room was clicked (pos is one-based). */
@Track(isRealTime = false, md_eid = "live_adv_click", md_etype = LogType.Click)
public class TrackLiveAdvClick implements ProguardKeep {
    public int pos;
    public String id = "";
}
