package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** A long press opened the menu of a message contact. */
@Track(isRealTime = false, md_eid = "mess_action", md_etype = LogType.Click)
public class TrackMessAction implements ProguardKeep {
}
