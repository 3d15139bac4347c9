package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** The room owner chose to notify the room's fans from the share sheet. */
@Track(isRealTime = false, md_eid = "notify_fans_click", md_etype = LogType.Click)
public class TrackNotifyFansClick implements ProguardKeep {
}
