/*
 * Puts signed-in user 7 ("Ana") in live 300 through ClubManager and collects every message the
 * long connection delivers to a listener. One test expects a chat line sent through RoomGiftApi to
 * come back as a "pub" message carrying the live id, the text and the sender's nick. The other
 * forbids the user's chat first and expects neither a normal line nor an empty one to produce a
 * push or a stored connection message.
 */
package com.quavatro.cyvozo.business.room.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.inke.conn.ConnectionManager;
import com.inke.conn.core.message.MessageListener;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RoomGiftApiTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /** What reaches the room over the long connection. */
    private final List<JSONObject> pushes = new CopyOnWriteArrayList<>();
    /**
     * The list is copy-on-write because the listener may append from the thread that delivers
     * messages while the test thread reads it.
     */
    private final MessageListener room = pushes::add;

    @Before
    public void inARoom() throws Exception {
        server.state().table("users").put("7", new JSONObject().put("id", 7).put("nick", "Ana").toString());
        server.signIn(RuntimeEnvironment.getApplication(), 7);
        LiveModel live = new LiveModel();
        live.id = "300";
        ClubManager.getInstance().setCurrentLive(live);
        // The listener is registered after the current live is set, so everything it collects
        // belongs to live 300.
        ConnectionManager.getInstance().addMessageListener(room);
    }

    @Test
    public void aChatLineComesBackToTheRoomOverTheLongConnection() throws Exception {
        RoomGiftApi.sendMessage("hello room", 0, null);
        LocalServerRule.awaitMain(() -> !pushes.isEmpty(), 10_000);

        JSONObject push = pushes.get(0);
        assertEquals("300", push.getString("liveid"));
        JSONObject message = push.getJSONArray("ms").getJSONObject(0);
        assertEquals("pub", message.getString("tp"));
        assertEquals("hello room", message.getString("c"));
        assertEquals("Ana", message.getJSONObject("from").getString("nic"));
    }

    @Test
    public void aForbiddenViewersLineIsRefusedAndNeverShown() throws Exception {
        RoomGiftApi.forbidChat(7);
        // The server keys a forbidden viewer as live id and user id joined by a colon, here
        // "300:7".
        LocalServerRule.awaitMain(() -> server.state().table("room_forbidden").containsKey("300:7"), 10_000);

        RoomGiftApi.sendMessage("let me talk", 0, null);
        // An empty line is sent as well, so that neither kind of line reaches the room.
        RoomGiftApi.sendMessage("", 0, null);
        // With nothing to wait for, a half-second sleep and an awaitMain whose condition is
        // already true stand in for the wait before the emptiness checks.
        Thread.sleep(500);
        LocalServerRule.awaitMain(() -> true, 1_000);

        assertTrue(pushes.isEmpty());
        assertTrue(server.state().table("conn_messages").isEmpty());
    }
}
