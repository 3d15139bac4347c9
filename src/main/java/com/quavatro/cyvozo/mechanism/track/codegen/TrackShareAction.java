package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 分享: one step of a share (type of content, stage, platform, method) and, for a result, its
 * status and error message.
 */
@Track(isRealTime = false, md_eid = "share_action", md_etype = LogType.Action)
public class TrackShareAction implements ProguardKeep {

    public String enter = "";
    public String type = "";
    public String stage = "";
    public String obj_id = "";
    public String obj_uid = "";
    public String role = "";
    public String platform = "";
    public String method = "";
    public String status = "";
    public String errmsg = "";
    public String timestamp = "";
}
