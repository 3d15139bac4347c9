/*
 * Click event meet_msg_send, marked not real-time, carrying the room's show_id and live_id, both
 * of which default to empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 发送公屏消息
 */
@Track(isRealTime = false, md_eid = "meet_msg_send", md_etype = LogType.Click)
public class TrackRoomMsgSend implements ProguardKeep {

    public String show_id = "";
    public String live_id = "";
}
