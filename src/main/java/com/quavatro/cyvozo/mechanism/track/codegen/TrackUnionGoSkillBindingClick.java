/*
 * Click event skill_binding_go_click, marked not real-time, identifying the guild live room by
 * show_id and live_id, both null by default.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 公会直播间 立即绑定 点击
 */
@Track(isRealTime = false, md_eid = "skill_binding_go_click", md_etype = LogType.Click)
public class TrackUnionGoSkillBindingClick implements ProguardKeep{
    public String show_id; // 房间id
    public String live_id; // LiveModel_id
}
