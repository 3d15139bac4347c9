package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** Skill card voice recording saved: success is yes or no. */
@Track(isRealTime = false, md_eid = "skill_record_edit_click", md_etype = LogType.Click)
public class TrackSkillRecordEditClick implements ProguardKeep {
    public String success;
}
