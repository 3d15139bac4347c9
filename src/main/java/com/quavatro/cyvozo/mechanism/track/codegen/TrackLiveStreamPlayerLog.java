/*
 * Flat record of one stream player report for a room, sent as a non-real-time action event. Each
 * field is a string, numeric readings included, and each defaults to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * One player log of a room's stream, as the player reports it.
 */
@Track(isRealTime = false, md_eid = "live_stream_player_log", md_etype = LogType.Action)
public class TrackLiveStreamPlayerLog implements ProguardKeep {

    /**
     * The room and host ids tie the readings below to one stream.
     */
    public String live_id = "";
    public String live_uid = "";
    public String live_type = "";
    public String bitrate = "";
    public String buf_d = "";
    public String buf_t = "";
    public String connect = "";
    public String domain = "";
    public String height = "";
    public String width = "";
    public String cip = "";
    public String optimize = "";
    public String server = "";
    /**
     * The start and end times are held as strings, so any arithmetic on them is left to whoever
     * reads the log.
     */
    public String start_time = "";
    public String end_time = "";
    public String status = "";
    public String pz_buff = "";
    public String pz_diff = "";
    public String stream_type = "";
    public String enter = "";
    public String action = "";
    public String player_buff = "";
    public String custom = "";
}
