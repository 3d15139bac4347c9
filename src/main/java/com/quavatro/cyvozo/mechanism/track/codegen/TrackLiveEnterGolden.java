/*
 * Non-real-time action event live_enter_golden, keyed only by the room's id.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 主播点击进场特效
 */
@Track(isRealTime = false, md_eid = "live_enter_golden", md_etype = LogType.Action)
public class TrackLiveEnterGolden implements ProguardKeep {
    /**
     * Empty until a caller sets it, never null by default.
     */
    public String live_id = "";
}
