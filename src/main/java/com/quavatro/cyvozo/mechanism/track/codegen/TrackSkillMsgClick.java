package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * A tap on a skill message (sent from a union's skill list); from tells where the tap came from.
 */
@Track(isRealTime = false, md_eid = "skill_msg_click", md_etype = LogType.Click)
public class TrackSkillMsgClick implements ProguardKeep {
    public String from;
}
