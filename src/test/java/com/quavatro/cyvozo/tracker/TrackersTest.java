/*
 * Checks that a real-time tracking event sent through the Trackers singleton reaches the upload
 * captured by the TrackerUploads rule. The nested event class supplies the event id and type
 * through its annotation, and its public fields travel as keys of the log entry. The test reads
 * upload batches until the one holding this event arrives or a ten-second deadline passes. It then
 * checks the batch-level uid and cc values and the entry's own fields.
 */
package com.quavatro.cyvozo.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.testsupport.TrackerUploads;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackersTest {

    /**
     * The test finds this id in the log's md_eid, and this type as md_etype "click".
     */
    @Track(isRealTime = true, md_eid = "meet_msg_send", md_etype = LogType.Click)
    public static class TrackRoomMsgSend implements ProguardKeep {
        /**
         * Both fields start empty, and the test sets only live_id; a log matches only when its
         * live_id is "L42".
         */
        public String show_id = "";
        public String live_id = "";
    }

    /**
     * Collects the upload batches; nextBatch takes a timeout in milliseconds and gives null when
     * nothing came.
     */
    @Rule
    public TrackerUploads uploads = new TrackerUploads();

    @Test
    public void realTimeEventIsPostedWithItsIdAndTheConfigValues() throws Exception {
        TrackRoomMsgSend event = new TrackRoomMsgSend();
        event.live_id = "L42";
        Trackers.getInstance().sendTrackData(event);

        // Events that other tests left queued (a room's own chat lines too) may travel in the same
        // batch or one before it: read batches until this event's arrives.
        JsonObject batch = null;
        JsonObject log = null;
        // One deadline covers all batch reads, so the whole search waits at most about ten seconds
        // however many batches arrive.
        long end = System.currentTimeMillis() + 10_000;
        while (log == null && System.currentTimeMillis() < end) {
            // The floor of 1 keeps the timeout positive: if the deadline passes between the loop
            // check and this call, the remaining time would be 0 or negative.
            batch = uploads.nextBatch(Math.max(1, end - System.currentTimeMillis()));
            // A null here stops the search and leaves batch null, so the first assertion reports
            // that no upload arrived.
            if (batch == null) {
                break;
            }
            for (com.google.gson.JsonElement e : batch.getAsJsonArray("logs")) {
                // Matching on both the id and the live_id skips same-id events that other tests
                // queued; has() guards against entries with no live_id.
                if ("meet_msg_send".equals(e.getAsJsonObject().get("md_eid").getAsString())
                        && e.getAsJsonObject().has("live_id") && "L42".equals(e.getAsJsonObject().get("live_id").getAsString())) {
                    log = e.getAsJsonObject();
                }
            }
        }
        assertNotNull("no upload arrived", batch);
        // These are read from the batch that held the event, because the loop stops once log is
        // set.
        assertEquals("1001", batch.get("uid").getAsString());
        assertEquals("cc1", batch.get("cc").getAsString());
        assertNotNull("meet_msg_send not in the batch", log);
        assertEquals("click", log.get("md_etype").getAsString());
        assertEquals("L42", log.get("live_id").getAsString());
        // client_time must be stamped with a positive value.
        assertTrue(log.get("client_time").getAsLong() > 0);
    }
}
