package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** The second confirmation of a payment: where it started and the charge level. */
@Track(isRealTime = false, md_eid = "pay_confirm", md_etype = LogType.Click)
public class TrackPayConfirm implements ProguardKeep {
    public String enter = "";
    public String level = "";
}
