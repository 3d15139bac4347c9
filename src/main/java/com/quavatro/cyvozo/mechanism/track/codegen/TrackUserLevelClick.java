/*
 * Event record for a click in the level-up dialog. It is sent as a non-real-time user_level_click
 * event with type Action, not Click.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 升级弹窗 点击（type: yes 升级, no 取消）
 */
@Track(isRealTime = false, md_eid = "user_level_click", md_etype = LogType.Action)
public class TrackUserLevelClick implements ProguardKeep {
    public int up_id;
    public String type;
}
