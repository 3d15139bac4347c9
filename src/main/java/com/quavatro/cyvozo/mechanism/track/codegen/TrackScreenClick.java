package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 开屏广告 点击
 */
@Track(isRealTime = false, md_eid = "screen_click", md_etype = LogType.Click)
public class TrackScreenClick implements ProguardKeep {

    /** The splash ad's id. */
    public String act_id = "";
}
