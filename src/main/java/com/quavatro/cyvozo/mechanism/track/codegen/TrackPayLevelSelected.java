package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * A diamond package was picked: where the charge was entered from, and the package's level.
 */
@Track(isRealTime = false, md_eid = "pay_level_selected", md_etype = LogType.Click)
public class TrackPayLevelSelected implements ProguardKeep {

    public String enter;
    public String level;
}
