/*
 * Click event accompany_order_confirm_click, marked not real-time; obj_uid here is an int, so it
 * holds only ids within the 32-bit range.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 伴奏订单 确认委托
 */
@Track(isRealTime = false, md_eid = "accompany_order_confirm_click", md_etype = LogType.Click)
public class TrackAccompanyOrderConfirmClick implements ProguardKeep{

    public int obj_uid; // 主播id 唯一id

}
