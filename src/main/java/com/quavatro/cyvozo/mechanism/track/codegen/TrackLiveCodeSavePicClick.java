package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** The room's QR code picture is saved. */
@Track(isRealTime = false, md_eid = "live_code_save_pic_click", md_etype = LogType.Click)
public class TrackLiveCodeSavePicClick implements ProguardKeep {
}
