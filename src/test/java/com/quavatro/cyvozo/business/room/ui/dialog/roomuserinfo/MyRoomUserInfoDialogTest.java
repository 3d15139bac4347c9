/*
 * Has a room's host send a chat line in their own room and tap it, then checks the card that
 * opens. AudioRoomMessagesTest.openChat opens the room as user 100777, and the profile is then
 * seeded on the server. The line is sent through the chat box. Once it shows in the chatter list,
 * tapping it opens MyRoomUserInfoDialog, whose fields are checked against the server profile.
 */
package com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.audience.ui.AudioRoomMessagesTest;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterView;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The host taps their own chat line in their own room: the owner's card shows their profile. */
@RunWith(RobolectricTestRunner.class)
public class MyRoomUserInfoDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void ownLineOpensTheOwnersCardWithTheServersProfile() throws Exception {
        Activity room = AudioRoomMessagesTest.openChat(server, 100777);
        // Seeded after the room is open and before the card is opened, with a description that
        // only the server holds.
        server.state().table("users").put("100777", new JSONObject().put("id", 100777).put("nick", "Moon")
                .put("description", "Runs room 510").toString());
        View root = room.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.edittext_chat)).setText("Hello everyone");
        Views.tap(root.findViewById(R.id.btn_send));
        RecyclerView lines = Views.find(Views.find(root, RoomChatterView.class), RecyclerView.class);
        LocalServerRule.awaitMain(() -> Views.shows(lines, "Hello everyone"), 10_000);
        // A line renders as the nick, a full-width colon and the text, so the tap targets the
        // whole rendered line.
        Views.tap(Views.withText(lines, "Moon：Hello everyone"));

        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof MyRoomUserInfoDialog);
        assertTrue(card.isShowing());
        TextView desc = card.findViewById(R.id.txt_desc);
        // The description arrives after the card shows, so the test waits for it before the other
        // checks.
        LocalServerRule.awaitMain(() -> desc.getText().toString().contains("Runs room 510"), 10_000);
        assertTrue(((TextView) card.findViewById(R.id.tv_username)).getText().toString().contains("Moon"));
        // On the owner's own card, follow and report are hidden.
        assertEquals(View.GONE, card.findViewById(R.id.btn_follow).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.img_report).getVisibility());
    }
}
