package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 银币支付 资料页面 曝光
 */
@Track(isRealTime = false, md_eid = "accompany_checkout_show", md_etype = LogType.Action)
public class TrackSilverPayShow implements ProguardKeep{

}
