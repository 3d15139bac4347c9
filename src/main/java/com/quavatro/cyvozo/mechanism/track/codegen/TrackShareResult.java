/*
 * Action event share_result with status, error text, target object and platform, sent not in real
 * time.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** The result of a share. */
@Track(isRealTime = false, md_eid = "share_result", md_etype = LogType.Action)
public class TrackShareResult implements ProguardKeep {
    /**
     * Each field starts empty, so a result with no error message reports errmsg as an empty
     * string.
     */
    public String status = "";
    public String errmsg = "";
    public String obj_id = "";
    public String obj_uid = "";
    public String platform = "";
    /**
     * Held as a string, like the other fields.
     */
    public String timestamp = "";
}
