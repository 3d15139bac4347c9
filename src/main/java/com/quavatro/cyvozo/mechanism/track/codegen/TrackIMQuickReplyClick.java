package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** A quick reply was sent in a private chat. */
@Track(isRealTime = false, md_eid = "im_quick_reply_click", md_etype = LogType.Click)
public class TrackIMQuickReplyClick implements ProguardKeep {
}
