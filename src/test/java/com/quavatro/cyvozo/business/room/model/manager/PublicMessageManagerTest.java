/*
 * Feeds room pushes into the local server's conn_messages table and checks what
 * PublicMessageManager hands its listener for room 300. Setup puts the viewer in live 300 as user
 * 7, starts RoomManager so it pulls those pushes, and installs a listener that collects each
 * public message. The tests wait on that collection and on RoomManager's gold counter. They then
 * check parsing, URL-decoding and the dropping of unwanted messages.
 */
package com.quavatro.cyvozo.business.room.model.manager;

import static org.junit.Assert.assertEquals;

import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Pushes of the long connection (/conn/pull) reach the room through RoomManager, the parser and PublicMessageManager. */
@RunWith(RobolectricTestRunner.class)
public class PublicMessageManagerTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /** What the room screen is handed, as AudioRoomBaseFragment listens. */
    private final List<PublicMessage> shown = new CopyOnWriteArrayList<>();
    /**
     * Only onMessageReceived records anything; gifts and emoji are ignored by these tests.
     */
    private final PublicMessageManager.PublicMessageListener room = new PublicMessageManager.PublicMessageListener() {
        @Override
        public void onMessageReceived(PublicMessage msg) {
            shown.add(msg);
        }

        @Override
        public void onGiftReceived(String liveId, com.cyvozo.gift.core.ContinueGiftMessage giftMsg) {
        }

        @Override
        public void onEmojiReceived(com.quavatro.cyvozo.render.EmojiEntity entity) {
        }
    };

    @Before
    public void inRoom300() {
        LiveModel live = new LiveModel();
        live.id = "300";
        // Matches the liveid that push writes into every envelope.
        ClubManager.getInstance().setCurrentLive(live);
        // User 7 is the viewer whose id the "rcv" field in the second test points back to.
        server.signIn(RuntimeEnvironment.getApplication(), 7);
        RoomManager.ins(); // the room's end of the long connection
        PublicMessageManager.getInstance().setListener(room);
    }

    @After
    public void leave() {
        // Clears the singleton's listener so later messages do not land in this instance's list.
        PublicMessageManager.getInstance().setListener(null);
    }

    private void push(JSONObject... messages) throws Exception {
        JSONArray ms = new JSONArray();
        for (JSONObject m : messages) {
            ms.put(m);
        }
        // Keying each push by the table's current size gives distinct keys "0", "1", and so on,
        // one per call.
        int n = server.state().table("conn_messages").size();
        // One envelope per call: header b names the event s.room_msg for live 300, and ms carries
        // the batch.
        server.state().table("conn_messages").put(String.valueOf(n), new JSONObject()
                .put("b", new JSONObject().put("ev", "s.room_msg").put("liveid", "300")).put("ms", ms));
    }

    private static JSONObject chat(String text, int fromUid, String nick) throws Exception {
        // A public chat line: tp "pub", the text under c, and the sender's id and nick under from,
        // with the nick keyed nic.
        return new JSONObject().put("tp", "pub").put("c", text)
                .put("from", new JSONObject().put("id", fromUid).put("nic", nick));
    }

    @Test
    public void aChatLineAndTheRoomsGoldReachTheRoom() throws Exception {
        // The second entry, type "iu" with num 88, sets RoomManager.goldCount instead of reaching
        // the listener, so exactly one message is shown.
        push(chat("good%20evening", 11, "Ana"), new JSONObject().put("tp", "iu").put("num", 88));
        LocalServerRule.awaitMain(() -> !shown.isEmpty() && RoomManager.ins().goldCount == 88, 10_000);

        assertEquals(1, shown.size());
        assertEquals("300", shown.get(0).liveId);
        // The pushed text "good%20evening" arrives URL-decoded.
        assertEquals("good evening", shown.get(0).content);
        assertEquals("Ana", shown.get(0).fromUser.nick);
    }

    @Test
    public void messagesWithoutATypeOrAddressedBackToTheViewerAreDropped() throws Exception {
        // Three messages are pushed: one with no tp, one whose rcv is 7 (the signed-in viewer),
        // and a normal line from user 12. Only the last is shown.
        push(new JSONObject().put("c", "no type"), chat("echo", 11, "Ana").put("rcv", 7), chat("hi", 12, "Bo"));
        LocalServerRule.awaitMain(() -> !shown.isEmpty(), 10_000);

        assertEquals(1, shown.size());
        assertEquals("hi", shown.get(0).content);
    }
}
