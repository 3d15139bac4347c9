/*
 * Click event skill_binding_click, marked not real-time, identifying the live room by show_id and
 * live_id, both null until the caller assigns them.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 公会绑定提醒 点击
 */
@Track(isRealTime = false, md_eid = "skill_binding_click", md_etype = LogType.Click)
public class TrackUnionSkillBindingClick implements ProguardKeep {

    public String show_id; // 房间id
    public String live_id; // LiveModel_id
}
