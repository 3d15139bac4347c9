package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** Gift contribution list event (gift_contribution_rule). */
@Track(isRealTime = false, md_eid = "gift_contribution_rule", md_etype = LogType.Action)
public class TrackGiftContributionRule implements ProguardKeep {
}
