/*
 * Click event union_join_confirm_click, marked not real-time, identifying the guild live room by
 * show_id and live_id, both null by default.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 公会直播间 加入公会 确认加入按钮
 */
@Track(isRealTime = false, md_eid = "union_join_confirm_click", md_etype = LogType.Click)
public class TrackUnionJoinConfirmClick implements ProguardKeep{
    public String show_id; // 房间id
    public String live_id; // LiveModel_id
}
