package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * The installed-apps report: its status and the list (sent empty).
 */
@Track(isRealTime = false, md_eid = "basic_app_grab", md_etype = LogType.Action)
public class TrackBasicAppGrab implements ProguardKeep {

    public String status = "";
    public String list = "";
}
