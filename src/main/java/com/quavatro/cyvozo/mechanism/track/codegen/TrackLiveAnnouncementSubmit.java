/*
 * Click event for a submitted room announcement, marked not real-time, which carries only the
 * room's type.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** A room announcement was submitted. */
@Track(isRealTime = false, md_eid = "live_announcement_submit", md_etype = LogType.Click)
public class TrackLiveAnnouncementSubmit implements ProguardKeep {
    /**
     * Empty by default rather than null.
     */
    public String live_type = "";
}
