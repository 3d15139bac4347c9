/*
 * Click event accompany_card_click, marked not real-time, carrying the host's obj_uid and the
 * card_name of the tapped skill card.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 点击首页伴奏主播技能卡片主播
 */
@Track(isRealTime = false, md_eid = "accompany_card_click", md_etype = LogType.Click)
public class TrackAccompanyCardClick implements ProguardKeep{

    public long obj_uid; // 主播id 唯一id
    public String card_name; // 具体的委托名称 例子：打歌/聊天
}
