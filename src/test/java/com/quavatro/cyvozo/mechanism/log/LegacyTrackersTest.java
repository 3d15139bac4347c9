/*
 * Checks how LegacyTrackers.sendFollowAction turns a follow's source into obj_type and pos, by
 * reading the batches the TrackerUploads rule captures. Five follows cover different sources, then
 * 40 filler follows from otheruc push enough events out in batches. A loop collects every
 * follow_user_action log by follow_uid until all wanted uids have arrived or 10 seconds pass, and
 * the assertions then compare the fields.
 */
package com.quavatro.cyvozo.mechanism.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavatro.cyvozo.testsupport.TrackerUploads;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LegacyTrackersTest {

    @Rule
    public TrackerUploads uploads = new TrackerUploads();

    @Test
    public void followActionRewritesTypeAndPositionBySourceFirst() throws Exception {
        // srh_wh is expected to split into obj_type srh and pos wh.
        LegacyTrackers.sendFollowAction(1, "srh_wh", "1", "o1", "1", "r", "7");
        LegacyTrackers.sendFollowAction(2, "mess", "1", "o2", "1", "r", "7");
        // The extra last argument friendlive turns the room source into obj_type mlive.
        LegacyTrackers.sendFollowAction(3, "room", "1", "o3", "1", "r", "7", "friendlive");
        // Also from room, but passing "2" where uid 3 passes "1"; obj_type is expected to be
        // record.
        LegacyTrackers.sendFollowAction(4, "room", "2", "o4", "2", "r", "7");
        // user_relationship takes obj_type from the fifth argument, "9", and pos uc_fans_tab.
        LegacyTrackers.sendFollowAction(5, "user_relationship", "1", "o5", "9", "r", "7");
        // A batch goes out whenever 20 events wait (other tests may have left some queued).
        for (int uid = 100; uid < 140; uid++) {
            LegacyTrackers.sendFollowAction(uid, "otheruc", "1", "o", "x", "r", "7");
        }

        Map<String, JsonObject> byUid = new HashMap<>();
        long deadline = System.currentTimeMillis() + 10_000;
        // Uid 100 is the first filler, so at least one filler log must also be seen.
        String[] wanted = {"1", "2", "3", "4", "5", "100"};
        while (!byUid.keySet().containsAll(Arrays.asList(wanted)) && System.currentTimeMillis() < deadline) {
            // Waits up to 500 ms for a batch; null means none yet, and the loop checks the
            // deadline again.
            JsonObject batch = uploads.nextBatch(500);
            if (batch == null) {
                continue;
            }
            for (JsonElement e : batch.getAsJsonArray("logs")) {
                JsonObject log = e.getAsJsonObject();
                if ("follow_user_action".equals(log.get("md_eid").getAsString())) {
                    // A later log for the same uid replaces the earlier one in the map.
                    byUid.put(log.get("follow_uid").getAsString(), log);
                }
            }
        }
        // Checked right after the loop, so a timeout fails here rather than with a null below.
        assertTrue(byUid.keySet().containsAll(Arrays.asList(wanted)));
        assertEquals("srh", byUid.get("1").get("obj_type").getAsString());
        assertEquals("wh", byUid.get("1").get("pos").getAsString());
        assertEquals("mess", byUid.get("2").get("obj_type").getAsString());
        assertEquals("mlive", byUid.get("3").get("obj_type").getAsString());
        assertEquals("record", byUid.get("4").get("obj_type").getAsString());
        assertEquals("9", byUid.get("5").get("obj_type").getAsString());
        assertEquals("uc_fans_tab", byUid.get("5").get("pos").getAsString());
        assertEquals("otheruc", byUid.get("100").get("obj_type").getAsString());
        // client_time must be stamped with a positive value.
        assertTrue(byUid.get("1").get("client_time").getAsLong() > 0);
    }
}
