package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** A gift was sent from the gift wall. */
@Track(isRealTime = false, md_eid = "gift_send", md_etype = LogType.Click)
public class TrackGiftSend implements ProguardKeep {
    public String gift_id = "";
    public String gift_version = "";
    public String enter = "";
}
