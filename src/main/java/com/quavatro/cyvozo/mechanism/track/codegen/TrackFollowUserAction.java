/*
 * Action-type event follow_user_action, marked not real-time; its seven string fields, follow_uid
 * through token, all default to empty strings, so none is null unless a caller sets it so.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 关注行为
 */
@Track(isRealTime = false, md_eid = "follow_user_action", md_etype = LogType.Action)
public class TrackFollowUserAction implements ProguardKeep {

    public String follow_uid = "";
    public String action= "";
    public String obj_type= "";
    public String obj_id= "";
    public String role= "";
    public String pos= "";
    public String token= "";
}
