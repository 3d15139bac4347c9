/*
 * Record for the non-real-time gift_contribution action event, carrying only the entry point.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** Gift contribution list event (gift_contribution). */
@Track(isRealTime = false, md_eid = "gift_contribution", md_etype = LogType.Action)
public class TrackGiftContribution implements ProguardKeep {
    /**
     * Starts as an empty string, never null, unless a caller sets it.
     */
    public String enter = "";
}
