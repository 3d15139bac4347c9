package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** A skill card shown in a card pager; from names the page. */
@Track(isRealTime = false, md_eid = "skill_show", md_etype = LogType.Action)
public class TrackSkillShow implements ProguardKeep {
    public String card_name;
    public String from;
}
