package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** A charge level is chosen: where the charge started and the level. */
@Track(isRealTime = false, md_eid = "pay_level_selected", md_etype = LogType.Click)
public class TrackPayLevelSelected implements ProguardKeep {
    public String enter = "";
    public String level = "";
}
