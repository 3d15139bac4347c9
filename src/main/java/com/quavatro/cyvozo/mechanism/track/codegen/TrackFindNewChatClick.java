/*
 * Click event find_new_chat_click, marked not real-time, carrying obj_uid, tab_type and from as
 * strings, each null until it is assigned.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 能唠 点击
 */
@Track(isRealTime = false, md_eid = "find_new_chat_click", md_etype = LogType.Click)
public class TrackFindNewChatClick implements ProguardKeep {

    public String obj_uid;
    public String tab_type;
    public String from;
}
