/*
 * Click event banner_click, marked not real-time; banner_id starts as an empty string, while from
 * stays null until the caller sets it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * Banner 点击
 */
@Track(isRealTime = false, md_eid = "banner_click", md_etype = LogType.Click)
public class TrackBannerClick implements ProguardKeep {

    public String from;
    public String banner_id = "";
}
