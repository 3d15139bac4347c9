/*
 * Record of the publisher's stream state, sent as a non-real-time action event. All sixteen fields
 * are strings that default to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * The publisher's stream state as the pusher reports it.
 */
@Track(isRealTime = false, md_eid = "live_stream_push", md_etype = LogType.Action)
public class TrackLiveStreamPush implements ProguardKeep {

    public String live_id = "";
    /**
     * Unlike the player log, a single timestamp marks the report instead of a start and end pair.
     */
    public String timestamp = "";
    public String bitrate = "";
    public String encoder = "";
    public String connect = "";
    public String stream_type = "";
    public String server_ip = "";
    public String domain = "";
    public String resolution = "";
    public String fps = "";
    public String delaytime = "";
    public String capturefps = "";
    public String expos_value = "";
    public String expos_point = "";
    public String custom = "";
    /**
     * Empty unless set.
     */
    public String pk_fighting = "";
}
