package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** The "more" entry of the home recommendations was clicked. */
@Track(isRealTime = false, md_eid = "recommend_more_click", md_etype = LogType.Click)
public class TrackRecommendMoreClick implements ProguardKeep {
}
