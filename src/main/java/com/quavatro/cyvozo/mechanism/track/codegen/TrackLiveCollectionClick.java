package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * A tap on a room's collect button: where from, and the new state (1 collected, 2 not).
 */
@Track(isRealTime = false, md_eid = "live_collection_click", md_etype = LogType.Click)
public class TrackLiveCollectionClick implements ProguardKeep {

    public String live_id = "";
    public String enter = "";
    public String state = "";
}
