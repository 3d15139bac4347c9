package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * A long press on a recommended card, with the chosen city and gender filters.
 */
@Track(isRealTime = false, md_eid = "rec_card_press", md_etype = LogType.Click)
public class TrackRecCardPress implements ProguardKeep {

    public String tab_key = "";
    public String pos = "";
    public String city = "";
    public String gender = "";
}
