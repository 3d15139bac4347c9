package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * The pay button was tapped for a package: where the charge was entered from, and the package's level.
 */
@Track(isRealTime = false, md_eid = "pay_confirm", md_etype = LogType.Click)
public class TrackPayConfirm implements ProguardKeep {

    public String enter;
    public String level;
}
