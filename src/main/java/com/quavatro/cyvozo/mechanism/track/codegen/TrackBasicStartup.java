package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * An app start: its type, the login type (group) and, when known, the channel.
 */
@Track(isRealTime = false, md_eid = "basic_startup", md_etype = LogType.Action)
public class TrackBasicStartup implements ProguardKeep {

    public String start_type = "";
    public String group = "";
    public String channel = "";
}
