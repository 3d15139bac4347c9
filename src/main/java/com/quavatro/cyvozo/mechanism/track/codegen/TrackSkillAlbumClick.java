/*
 * Click event skill_album_click naming the skill card and where the tap came from, flagged not
 * real-time.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** Skill card cover (album) clicked. */
@Track(isRealTime = false, md_eid = "skill_album_click", md_etype = LogType.Click)
public class TrackSkillAlbumClick implements ProguardKeep {
    /**
     * Neither field has an initializer, so both stay null unless a caller sets them.
     */
    public String card_name;
    public String from;
}
