package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * The first start after install. It carries no values of its own.
 */
@Track(isRealTime = false, md_eid = "basic_install", md_etype = LogType.Action)
public class TrackBasicInstall implements ProguardKeep {
}
