/*
 * Event record for the level-up dialog being shown. It is sent as a non-real-time user_level_up
 * action carrying the dialog's up_id.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 升级弹窗 曝光
 */
@Track(isRealTime = false, md_eid = "user_level_up", md_etype = LogType.Action)
public class TrackUserLevelUp implements ProguardKeep {
    public int up_id;
}
