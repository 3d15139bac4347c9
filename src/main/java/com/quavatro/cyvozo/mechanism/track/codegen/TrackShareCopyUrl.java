package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** The link of a contribution list share was copied. */
@Track(isRealTime = false, md_eid = "share_copy_url", md_etype = LogType.Click)
public class TrackShareCopyUrl implements ProguardKeep {
    public String live_uid = "";
}
