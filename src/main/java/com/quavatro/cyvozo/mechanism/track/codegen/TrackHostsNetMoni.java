package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 域名网络监控: one request of domain preparation: the address asked, its HTTP status and how
 * long it took in milliseconds.
 */
@Track(isRealTime = false, md_eid = "hosts_net_moni", md_etype = LogType.Action)
public class TrackHostsNetMoni implements ProguardKeep {

    public String ip = "";
    public int statusCode;
    public long duration;
}
