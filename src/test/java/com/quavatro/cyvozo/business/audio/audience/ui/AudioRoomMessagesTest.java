package com.quavatro.cyvozo.business.audio.audience.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterView;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.server.RoomEndpoints;

/** The room's chat: the chat button opens the input, a sent line reaches the server and shows in the room. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomMessagesTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /** Enters room 510 of {@code creator} as Moon (a viewer unless the creator) and taps the operation bar's chat button until the input shows. */
    public static Activity openChat(LocalServerRule server, int creator) throws Exception {
        Activity room = AudioRoomSeatsTest.enterClubRoom(server, creator);
        View root = room.getWindow().getDecorView();
        LocalServerRule.awaitMain(() -> {
            View bar = root.findViewById(R.id.oper_container);
            if (bar != null && bar.isShown() && !root.findViewById(R.id.edittext_chat).isShown()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                Views.tap(bar.findViewById(R.id.img_chat));
            }
            return root.findViewById(R.id.edittext_chat).isShown();
        }, 10_000);
        return room;
    }

    @Test
    public void aSentLineReachesTheServerAndShowsInTheRoomWithOthersLines() throws Exception {
        Activity room = openChat(server, 200);
        View root = room.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.edittext_chat)).setText("Hello everyone");
        Views.tap(root.findViewById(R.id.btn_send));
        LocalServerRule.awaitMain(() -> server.state().table("conn_messages").toString().contains("Hello everyone"), 10_000);
        RoomChatterView chatter = Views.find(root, RoomChatterView.class);
        LocalServerRule.awaitMain(() -> Views.shows(chatter, "Hello everyone"), 10_000);

        // Another user's line, pushed by the server over the long connection.
        RoomEndpoints.push(server.state(), "510", new JSONObject().put("tp", "pub").put("c", "Welcome, Moon")
                .put("from", new JSONObject().put("id", 200).put("nic", "Star")));
        LocalServerRule.awaitMain(() -> Views.shows(chatter, "Welcome, Moon"), 10_000);
    }

    @Test
    public void aBlankLineSendsNothing() throws Exception {
        Activity room = openChat(server, 200);
        View root = room.getWindow().getDecorView();
        EditText input = root.findViewById(R.id.edittext_chat);
        input.setText("   ");
        Views.tap(root.findViewById(R.id.btn_send));
        shadowOf(Looper.getMainLooper()).idle();
        // Refused before any request: the input keeps the blanks (a sent line clears it), nothing is pushed.
        assertEquals("   ", input.getText().toString());
        assertTrue(server.state().table("conn_messages").isEmpty());
    }
}
