package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** A medal-apply banner on the home page was clicked. */
@Track(isRealTime = false, md_eid = "apply_medal_banner_click", md_etype = LogType.Click)
public class TrackApplyMedalBannerClick implements ProguardKeep {
}
