/*
 * Click event skill_edit_click holding just the card name, sent not in real time.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** Skill card edit button clicked. */
@Track(isRealTime = false, md_eid = "skill_edit_click", md_etype = LogType.Click)
public class TrackSkillEditClick implements ProguardKeep {
    /**
     * Defaults to null when a caller leaves it unset, unlike the empty-string fields elsewhere.
     */
    public String card_name;
}
