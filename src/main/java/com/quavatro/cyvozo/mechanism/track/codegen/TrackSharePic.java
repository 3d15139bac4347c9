/*
 * Click event share_pic, identified by live_uid alone and flagged not real-time.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** A contribution picture was shared. */
@Track(isRealTime = false, md_eid = "share_pic", md_etype = LogType.Click)
public class TrackSharePic implements ProguardKeep {
    /**
     * Empty by default, so an unset uid is never null.
     */
    public String live_uid = "";
}
