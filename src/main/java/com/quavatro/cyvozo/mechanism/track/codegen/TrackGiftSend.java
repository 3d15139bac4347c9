package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** A tap on the gift wall's send button: the gift, the gift list's version and the wall's page (enter). */
@Track(isRealTime = false, md_eid = "gift_send", md_etype = LogType.Action)
public class TrackGiftSend implements ProguardKeep {
    public String enter = "";
    public String gift_id = "";
    public String gift_version = "";
}
