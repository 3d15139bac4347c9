package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** The exchange entry of the gift wall was opened. */
@Track(isRealTime = false, md_eid = "dz_enter", md_etype = LogType.Click)
public class TrackDzEnter implements ProguardKeep {
    public String enter = "";
}
