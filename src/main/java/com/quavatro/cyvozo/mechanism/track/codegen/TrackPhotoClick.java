package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * 相册点击: a photo of a user's album is opened; enter names the page.
 */
@Track(isRealTime = false, md_eid = "photo_click", md_etype = LogType.Click)
public class TrackPhotoClick implements ProguardKeep {

    public String enter = "";
}
