package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** The bubble game entry in a room was clicked. */
@Track(isRealTime = false, md_eid = "bubble_click", md_etype = LogType.Click)
public class TrackBubbleClick implements ProguardKeep {
    public String live_id = "";
    public String show_id = "";
}
