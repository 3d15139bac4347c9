/*
 * Click event for opening a room's playlist, carrying the room's type and id, not sent in real
 * time.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** The music playlist of a room was opened. */
@Track(isRealTime = false, md_eid = "live_music", md_etype = LogType.Click)
public class TrackLiveMusic implements ProguardKeep {
    /**
     * Both fields start empty, so unset values are reported as empty strings.
     */
    public String live_type = "";
    public String live_id = "";
}
