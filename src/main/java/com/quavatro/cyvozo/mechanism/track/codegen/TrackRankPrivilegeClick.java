package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** The viewer opened the rank privilege page from the contribution list. */
@Track(isRealTime = false, md_eid = "rank_privilege_click", md_etype = LogType.Click)
public class TrackRankPrivilegeClick implements ProguardKeep {
}
