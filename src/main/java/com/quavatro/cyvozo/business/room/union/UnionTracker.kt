/*
 * Sends the union feature's analytics events. Each function builds a fresh generated event object,
 * copies the caller's identifiers into it and hands it to the shared Trackers instance. Six
 * functions send the live and show ids of the current room, and the skill-message click sends only
 * a source string. No state is kept between calls, so they can be made in any order.
 */
package com.quavatro.cyvozo.business.room.union

import com.quavatro.cyvozo.mechanism.track.codegen.TrackSkillMsgClick
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUnionGoSkillBindingClick
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUnionJoinConfirmClick
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUnionJoinTabClick
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUnionLiveShow
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUnionSkillBindingClick
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUnionUserShow
import com.quavatro.cyvozo.tracker.Trackers

class UnionTracker {

    /**
     * Named companion object, so Kotlin callers write UnionTracker.trackUserShow(...) without an
     * instance; Java callers go through UnionTracker.TrackEvents.
     */
    companion object TrackEvents {

        fun trackUserShow(liveId: String, showId: String) {
            val event = TrackUnionUserShow()
            event.live_id = liveId
            event.show_id = showId
            Trackers.getInstance().sendTrackData(event)
        }

        fun trackLiveShow(liveId: String, showId: String) {
            val event = TrackUnionLiveShow()
            event.live_id = liveId
            event.show_id = showId
            Trackers.getInstance().sendTrackData(event)
        }

        fun trackJoinTabClick(liveId: String, showId: String) {
            val event = TrackUnionJoinTabClick()
            event.live_id = liveId
            event.show_id = showId
            Trackers.getInstance().sendTrackData(event)
        }

        fun trackJoinConfirmClick(liveId: String, showId: String) {
            val event = TrackUnionJoinConfirmClick()
            event.live_id = liveId
            event.show_id = showId
            Trackers.getInstance().sendTrackData(event)
        }

        fun trackGoSkillBindingClick(liveId: String, showId: String) {
            val event = TrackUnionGoSkillBindingClick()
            event.live_id = liveId
            event.show_id = showId
            Trackers.getInstance().sendTrackData(event)
        }

        fun trackSkillBindingClick(liveId: String, showId: String) {
            val event = TrackUnionSkillBindingClick()
            event.live_id = liveId
            event.show_id = showId
            Trackers.getInstance().sendTrackData(event)
        }

        /**
         * Unlike the other functions, this event carries no live or show id; from is passed
         * through unchanged, so an empty string is sent as it is.
         */
        fun trackSkillMsgClick(from: String) {
            val event = TrackSkillMsgClick()
            event.from = from
            Trackers.getInstance().sendTrackData(event)
        }
    }
}
