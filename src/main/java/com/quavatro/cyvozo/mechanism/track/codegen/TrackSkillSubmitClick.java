/*
 * Click event skill_submit_click, marked not real-time, carrying the room's show_id, the live_id
 * and the card_name; all three are null until assigned.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 伴奏录制 预览提交点击
 */
@Track(isRealTime = false, md_eid = "skill_submit_click", md_etype = LogType.Click)
public class TrackSkillSubmitClick implements ProguardKeep{
    public String show_id; // 房间id
    public String live_id; // LiveModel_id
    public String card_name; // 具体的委托名称 例子：打歌/聊天

}
