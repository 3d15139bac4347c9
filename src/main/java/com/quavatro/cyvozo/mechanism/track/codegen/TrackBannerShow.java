/*
 * Action-type event banner_show, marked not real-time; banner_id defaults to an empty string and
 * from to null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * Banner 曝光
 */
@Track(isRealTime = false, md_eid = "banner_show", md_etype = LogType.Action)
public class TrackBannerShow implements ProguardKeep {

    public String from;
    public String banner_id = "";
}
