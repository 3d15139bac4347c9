package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * The pay button of the first-charge dialog was tapped.
 */
@Track(isRealTime = false, md_eid = "first_pay_screen_click", md_etype = LogType.Click)
public class TrackFirstPayScreenClick implements ProguardKeep {
}
