package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** The viewer chose to hide his gift contribution. */
@Track(isRealTime = false, md_eid = "gift_contribution_hide", md_etype = LogType.Click)
public class TrackGiftContributionHide implements ProguardKeep {
}
