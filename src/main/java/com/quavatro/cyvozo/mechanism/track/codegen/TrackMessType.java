package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** A button of the message list top bar was clicked. */
@Track(isRealTime = false, md_eid = "mess_type", md_etype = LogType.Click)
public class TrackMessType implements ProguardKeep {
    public String button = "";
}
