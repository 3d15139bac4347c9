package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 四个搜索点击 都上报这个
 */
@Track(isRealTime = false, md_eid = "accompany_search_click", md_etype = LogType.Click)
public class TrackAccompanySearchClick implements ProguardKeep{
}
