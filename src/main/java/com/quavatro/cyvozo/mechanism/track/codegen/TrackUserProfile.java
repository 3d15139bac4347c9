/*
 * Action-type event user_profile_show, marked not real-time, with obj_uid, from and identity
 * strings, each defaulting to empty so none starts out null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 用户资料页面 曝光
 */
@Track(isRealTime = false, md_eid = "user_profile_show", md_etype = LogType.Action)
public class TrackUserProfile implements ProguardKeep {

    public String obj_uid = "";
    public String from = "";
    public String identity = "";
}
