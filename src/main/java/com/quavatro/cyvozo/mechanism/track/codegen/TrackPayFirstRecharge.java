package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 首充: the first-recharge offer at one stage (shown, clicked...), from a page (enter), with the
 * gift it promotes when there is one.
 */
@Track(isRealTime = false, md_eid = "pay_first_recharge", md_etype = LogType.Action)
public class TrackPayFirstRecharge implements ProguardKeep {

    public String enter = "";
    public String stage = "";
    public String gift_id = "";
    public String gift_version = "";
}
