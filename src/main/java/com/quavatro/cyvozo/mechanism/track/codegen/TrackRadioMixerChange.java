/*
 * Click event radio_mixer_change, recording the room and an id alongside it, flagged not
 * real-time.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** The sound effect of a room was changed. */
@Track(isRealTime = false, md_eid = "radio_mixer_change", md_etype = LogType.Click)
public class TrackRadioMixerChange implements ProguardKeep {
    /**
     * Both start empty, never null, until a caller fills them.
     */
    public String live_id = "";
    public String id = "";
}
