package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** A share channel of the room-code share view was clicked. */
@Track(isRealTime = false, md_eid = "live_code_share_click", md_etype = LogType.Click)
public class TrackLiveCodeShareClick implements ProguardKeep {
    public String type = "";

    public TrackLiveCodeShareClick(String type) {
        this.type = type;
    }
}
