package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** A search history item was clicked. */
@Track(isRealTime = false, md_eid = "search_his", md_etype = LogType.Click)
public class TrackSearchHis implements ProguardKeep {
}
