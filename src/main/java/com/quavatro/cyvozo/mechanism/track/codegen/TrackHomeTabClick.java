/*
 * Click event home_tab_click, marked not real-time, identifying the tapped home tab by label_id
 * and label_name, both empty strings by default.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 首页 停靠位 点击
 */
@Track(isRealTime = false, md_eid = "home_tab_click", md_etype = LogType.Click)
public class TrackHomeTabClick implements ProguardKeep{
    public String label_id = "";
    public String label_name = "";
}
