package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** The room owner pushed the room to the users who favourited it. */
@Track(isRealTime = false, md_eid = "live_fans_push_click", md_etype = LogType.Click)
public class TrackLiveFansPushClick implements ProguardKeep {
    public String live_id = "";
}
