/*
 * A tracker event, logged as a click and not in real time, for opening a room's gift box.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** The gift box of a room was opened. */
@Track(isRealTime = false, md_eid = "gift_box", md_etype = LogType.Click)
public class TrackGiftBox implements ProguardKeep {
    /**
     * All three values start empty rather than null.
     */
    public String obj_id = "";
    public String obj_uid = "";
    public String enter = "";
}
