/*
 * Click event union_join_tab_click, marked not real-time, identifying the guild live room by
 * show_id and live_id, both null by default.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 公会直播间 加入公会 tab 点击
 */
@Track(isRealTime = false, md_eid = "union_join_tab_click", md_etype = LogType.Click)
public class TrackUnionJoinTabClick implements ProguardKeep{
    public String show_id; // 房间id
    public String live_id; // LiveModel_id
}
