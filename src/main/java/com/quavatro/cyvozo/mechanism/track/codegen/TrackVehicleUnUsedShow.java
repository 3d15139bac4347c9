package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 未使用座驾页曝光
 */
@Track(isRealTime = false, md_eid = "vehicle_unused_show", md_etype = LogType.Action)
public class TrackVehicleUnUsedShow implements ProguardKeep {
}
