package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/**
 * A tab of the friend hall (home room feed labels) was selected.
 */
@Track(isRealTime = false, md_eid = "friend_hall_tab_click", md_etype = LogType.Click)
public class TrackFriendHallTabClick implements ProguardKeep {
    public String label_id;
    public String label_name;
}
