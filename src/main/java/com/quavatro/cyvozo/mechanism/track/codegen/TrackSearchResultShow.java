/*
 * Action event search_result_show, holding one Info entry for each user shown, flagged not
 * real-time.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

import java.util.ArrayList;

/** The users shown on a search result page. */
@Track(isRealTime = false, md_eid = "search_result_show", md_etype = LogType.Action)
public class TrackSearchResultShow implements ProguardKeep {
    /**
     * Starts as an empty list, so a page with no results sends no entries rather than null.
     */
    public ArrayList<Info> infos = new ArrayList<>();

    public static class Info implements ProguardKeep {
        /**
         * Empty string by default.
         */
        public String obj_uid = "";
    }
}
