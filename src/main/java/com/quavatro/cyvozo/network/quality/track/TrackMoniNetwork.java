package com.quavatro.cyvozo.network.quality.track;

/** The "moni_network" track event: one batch of network log entries and the time it covers. */
public class TrackMoniNetwork {
    public String start_time;
    public String end_time;
    /** The batch's NetworkLogModel entries as JSON. */
    public String net_infos;
}
