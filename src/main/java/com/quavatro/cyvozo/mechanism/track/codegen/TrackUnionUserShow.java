/*
 * Visit-type event union_user_show, marked not real-time, identifying the live room by show_id and
 * live_id, both null by default.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 公会观众在直播间的曝光事件
 */
@Track(isRealTime = false, md_eid = "union_user_show", md_etype = LogType.Visit)
public class TrackUnionUserShow implements ProguardKeep{
    public String show_id; // 房间id
    public String live_id; // LiveModel_id
}
