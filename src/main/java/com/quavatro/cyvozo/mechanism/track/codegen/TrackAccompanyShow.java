/*
 * Action-type event accompany_show, marked not real-time, holding a list of Info entries, each
 * carrying one shown host's obj_uid, so a single record covers several hosts.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

import java.util.List;

/**
 * 伴奏几个页面的谈卡 打歌 投稿 点唱的曝光
 */
@Track(isRealTime = false, md_eid = "accompany_show", md_etype = LogType.Action)
public class TrackAccompanyShow implements ProguardKeep {
    public List<Info> infos;
    public static class Info implements ProguardKeep{
        public long obj_uid;
    }
}
