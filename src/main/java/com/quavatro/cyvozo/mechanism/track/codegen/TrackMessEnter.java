package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 进入私信: a chat with a user is opened; enter names the page it was opened from.
 */
@Track(isRealTime = false, md_eid = "mess_enter", md_etype = LogType.Click)
public class TrackMessEnter implements ProguardKeep {

    public String enter = "";
    public String obj_uid = "";
}
