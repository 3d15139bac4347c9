package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** A message contact was marked read. */
@Track(isRealTime = false, md_eid = "mess_read", md_etype = LogType.Click)
public class TrackMessRead implements ProguardKeep {
}
