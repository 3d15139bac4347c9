/*
 * Click event meet_k_introduce_click, pairing the room id with a show id, sent not in real time.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** The introduction of a room was clicked. */
@Track(isRealTime = false, md_eid = "meet_k_introduce_click", md_etype = LogType.Click)
public class TrackMeetKIntroduceClick implements ProguardKeep {
    /**
     * Both default to empty strings, so an absent show id is sent empty.
     */
    public String live_id = "";
    public String show_id = "";
}
