package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** A payment through a third-party platform starts. */
@Track(isRealTime = false, md_eid = "pay_third", md_etype = LogType.Action)
public class TrackPayThird implements ProguardKeep {
    public String platform = "";
}
