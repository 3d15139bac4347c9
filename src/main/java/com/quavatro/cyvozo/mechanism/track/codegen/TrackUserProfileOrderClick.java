/*
 * Click event user_profile_order_click, marked not real-time; from names the source screen and
 * obj_uid the receiver's id, both null by default.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 伴奏主播的个人主页 立即约点击
 */
@Track(isRealTime = false, md_eid = "user_profile_order_click", md_etype = LogType.Click)
public class TrackUserProfileOrderClick implements ProguardKeep{

    public String from; // “个人主页” 或 “直播间”
    public String obj_uid; // 礼物接收用户id
}
