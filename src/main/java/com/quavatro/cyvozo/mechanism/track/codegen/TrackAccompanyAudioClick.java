/*
 * Click event accompany_record_click, marked not real-time; its one field, obj_uid, is the host's
 * unique id stored as a long.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 伴奏录制 top  点击
 */
@Track(isRealTime = false, md_eid = "accompany_record_click", md_etype = LogType.Click)
public class TrackAccompanyAudioClick implements ProguardKeep{

    public long obj_uid; // 主播id 唯一id

}
