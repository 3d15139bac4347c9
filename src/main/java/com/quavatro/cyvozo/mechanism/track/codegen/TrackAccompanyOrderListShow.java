/*
 * Action-type event accompany_order_list_show, marked not real-time, recording in from which page
 * the order list was shown; from is null unless set.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 伴奏订单页面 列表曝光
 */
@Track(isRealTime = false, md_eid = "accompany_order_list_show", md_etype = LogType.Action)
public class TrackAccompanyOrderListShow implements ProguardKeep{

    public String from;// ”个人主页“ 或 “订单页”
}
