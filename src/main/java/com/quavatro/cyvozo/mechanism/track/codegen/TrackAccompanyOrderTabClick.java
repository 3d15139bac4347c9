/*
 * Click event accompany_order_tab_click, marked not real-time, with tab_key naming the tapped tab
 * and identity the user's role; both stay null unless assigned.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 伴奏订单列表 按不同类型 tab 点击
 */
@Track(isRealTime = false, md_eid = "accompany_order_tab_click", md_etype = LogType.Click)
public class TrackAccompanyOrderTabClick implements ProguardKeep{

    public String tab_key;
    //我是送礼用户/他点击的tab
    public String identity;
}
