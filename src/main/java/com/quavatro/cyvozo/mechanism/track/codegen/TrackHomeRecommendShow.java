package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

import java.util.ArrayList;
import java.util.List;

/** The rooms shown in the home page's recommendation (at most six), one Info per room. */
@Track(isRealTime = false, md_eid = "home_recommend_show", md_etype = LogType.Action)
public class TrackHomeRecommendShow implements ProguardKeep {
    public List<Info> infos = new ArrayList<>();

    public static class Info implements ProguardKeep {
        public String live_id = "";
        public String live_uid = "";
        /** The room's place in the list, from 1. */
        public String pos = "";
        public String start = "";
        public String end = "";
        public String stime = "";
        public String etime = "";
        public String room_title = "";
        public String tagid = "";
        public String tag_name = "";
    }
}
