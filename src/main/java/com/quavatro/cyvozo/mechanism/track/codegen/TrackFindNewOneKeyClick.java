/*
 * Click event find_new_onekey_chat_click, marked not real-time; its only field, from, records
 * where the one-key match button was tapped.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 一键匹配按钮点击
 */
@Track(isRealTime = false, md_eid = "find_new_onekey_chat_click", md_etype = LogType.Click)
public class TrackFindNewOneKeyClick implements ProguardKeep {

    public String from;
}
