package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** Gifts are waiting in the continuous-gift queue of a room. */
@Track(isRealTime = false, md_eid = "gift_queue_block", md_etype = LogType.Action)
public class TrackGiftQueueBlock implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String count = "";
}
