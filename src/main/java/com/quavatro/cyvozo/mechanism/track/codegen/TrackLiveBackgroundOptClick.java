/*
 * Non-real-time click event live_background_opt_click, carrying a single background id.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

@Track(isRealTime = false, md_eid = "live_background_opt_click", md_etype = LogType.Click)
public class TrackLiveBackgroundOptClick implements ProguardKeep {

    /**
     * Stays an empty string until a caller sets it.
     */
    public String background_id = "";
}
