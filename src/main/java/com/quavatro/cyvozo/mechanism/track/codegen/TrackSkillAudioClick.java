/*
 * Click event skill_record_click, marked not real-time, with from giving the A or B path and
 * card_name the commission; both are null by default.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 伴奏录制页 录制点击
 */
@Track(isRealTime = false, md_eid = "skill_record_click", md_etype = LogType.Click)
public class TrackSkillAudioClick implements ProguardKeep{

    public String from; // A(打歌/上传歌)  B(录音)
    public String card_name; // 具体的委托名称 例子：打歌/聊天
}
