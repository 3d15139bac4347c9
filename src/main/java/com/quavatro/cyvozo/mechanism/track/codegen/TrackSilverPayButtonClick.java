/*
 * Click event accompany_checkout_click, marked not real-time; its single tab field defaults to an
 * empty string rather than null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 银币支付 支付按钮 点击
 */
@Track(isRealTime = false, md_eid = "accompany_checkout_click", md_etype = LogType.Click)
public class TrackSilverPayButtonClick implements ProguardKeep{
    public String tab = "";
}
