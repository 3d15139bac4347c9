/*
 * Event record for network quality samples, logged as Quality, not real-time and not sampled. url
 * and code start as empty strings rather than null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 网络埋点统计
 */
@TrackEvent(logType = LogType.Quality, realTime = false, eventName = "network_quality", sampled = false)
@SuppressWarnings("unused")
public class TrackNetworkQuality implements ProguardKeep {
    public String url = "";
    public String code = "";
}
