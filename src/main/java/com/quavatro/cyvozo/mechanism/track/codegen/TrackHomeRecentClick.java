package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 首页伴奏主播点击 更多 主帖
 */
@Track(isRealTime = false, md_eid = "home_recent_click", md_etype = LogType.Click)
public class TrackHomeRecentClick implements ProguardKeep{
}
