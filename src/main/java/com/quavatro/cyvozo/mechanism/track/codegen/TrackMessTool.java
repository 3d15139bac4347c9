package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** A tool of the chat input bar was used. */
@Track(isRealTime = false, md_eid = "mess_tool", md_etype = LogType.Click)
public class TrackMessTool implements ProguardKeep {
    public String tool = "";
}
