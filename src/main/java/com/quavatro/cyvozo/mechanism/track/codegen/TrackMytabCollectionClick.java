package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** The favourite rooms entry on the mine tab was clicked. */
@Track(isRealTime = false, md_eid = "mytab_collection_click", md_etype = LogType.Click)
public class TrackMytabCollectionClick implements ProguardKeep {
}
