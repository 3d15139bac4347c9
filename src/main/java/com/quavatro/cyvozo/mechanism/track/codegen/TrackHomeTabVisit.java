package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 首页 tab 访问: tab_key names the tab shown ("jiaoyou" for the home tab, "zuijin" for recent).
 */
@Track(isRealTime = false, md_eid = "home_tab_visit", md_etype = LogType.Visit)
public class TrackHomeTabVisit implements ProguardKeep {
    public String tab_key = "";
}
