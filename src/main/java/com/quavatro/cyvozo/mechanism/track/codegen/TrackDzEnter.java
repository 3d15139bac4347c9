package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** A tap on the gift wall's exchange button (diamond exchange entry), from the wall's page (enter). */
@Track(isRealTime = false, md_eid = "dz_enter", md_etype = LogType.Action)
public class TrackDzEnter implements ProguardKeep {
    public String enter = "";
}
