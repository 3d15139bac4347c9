package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** The add-skill title of the skill card on the mine tab was clicked. */
@Track(isRealTime = false, md_eid = "skill_add_click", md_etype = LogType.Click)
public class TrackSkillAddClick implements ProguardKeep {
}
