package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 伴奏订单页面 tab 曝光
 */
@Track(isRealTime = false, md_eid = "accompany_order_show", md_etype = LogType.Action)
public class TrackAccompanyOrderShow implements ProguardKeep{


}
