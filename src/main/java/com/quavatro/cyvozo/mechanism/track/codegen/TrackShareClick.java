/*
 * Click event share_click with the shared object's id and the entry page, sent not in real time.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** A share entry was clicked. */
@Track(isRealTime = false, md_eid = "share_click", md_etype = LogType.Click)
public class TrackShareClick implements ProguardKeep {
    /**
     * Both default to empty strings.
     */
    public String obj_id = "";
    public String enter = "";
}
