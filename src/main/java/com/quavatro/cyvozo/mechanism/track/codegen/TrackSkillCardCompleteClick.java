/*
 * Click event skill_card_complete_click carrying the card name, flagged not real-time.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** Skill card editing completed. */
@Track(isRealTime = false, md_eid = "skill_card_complete_click", md_etype = LogType.Click)
public class TrackSkillCardCompleteClick implements ProguardKeep {
    /**
     * Has no initializer, so it is null, not empty, when left unset.
     */
    public String card_name;
}
