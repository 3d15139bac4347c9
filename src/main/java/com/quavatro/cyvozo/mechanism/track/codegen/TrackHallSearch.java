package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 首页 顶部搜索 点击
 */
@Track(isRealTime = false, md_eid = "hall_search", md_etype = LogType.Click)
public class TrackHallSearch implements ProguardKeep {
}
