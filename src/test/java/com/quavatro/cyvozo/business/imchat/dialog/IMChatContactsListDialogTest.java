/*
 * Takes the audio room's private-chat button through its two sheets. The server holds users 7 and
 * 99 and one text from 99 to 7; the test signs in as 7, opens the chat store and sets a live whose
 * creator is 99 as RoomManager's current live before mounting AudioRoomPrivateChatImgView. Tapping
 * the button shows the contacts sheet, and pulling its list loads the host's row. Tapping that row
 * shows the chat sheet with the stored message, and its click_view closes only that sheet. shown()
 * finds each sheet among Robolectric's shown dialogs.
 */
package com.quavatro.cyvozo.business.imchat.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iksocial.chatdata.ChatDatabase;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.base.ui.AudioRoomPrivateChatImgView;
import com.quavatro.cyvozo.business.imchat.ImChatModule;
import com.quavatro.cyvozo.business.imchat.ui.messages.MessageInputView;
import com.quavatro.cyvozo.business.room.RoomState;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.network.http.HttpClientHelper;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/**
 * The room's private-chat button (no new-users square): the conversations sheet, pulled down, lists
 * the room's host, and the host's row opens the private chat sheet with the server's conversation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp") // a phone: the sheets are 530dp high
public class IMChatContactsListDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @After
    public void leave() {
        // currentLive is held on the RoomManager.ins() instance, which outlasts the test, so it is
        // cleared for the tests that follow.
        RoomManager.ins().currentLive = null;
    }

    /**
     * Returns the first shown dialog of the type that is still showing, or null. In the null case
     * the caller's next use of the result throws.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    @Test
    public void theHostsRowOpensTheChatSheetWithTheirMessages() throws Exception {
        server.state().table("users").put("7", new JSONObject().put("id", 7).put("nick", "Me").toString());
        server.state().table("users").put("99", new JSONObject().put("id", 99).put("nick", "Host").toString());
        // A type 1 text "welcome in" from host 99 to user 7, unread and not deleted, which the
        // chat sheet must show.
        server.state().table("messages").put("1", new JSONObject().put("msgid", 1).put("seq_id", 0).put("type", 1)
                .put("content", new JSONObject().put("text_content", new JSONObject().put("content", "welcome in")))
                .put("sender", 99).put("receiver", 7).put("create_time", 1000L).put("update_time", 1000L)
                .put("version_id", 1).put("has_read", 0).put("delete_flag", 0).toString());
        server.signIn(RuntimeEnvironment.getApplication(), 7);
        new ImChatModule().onCreate(RuntimeEnvironment.getApplication()); // signed in: opens the chat store
        LocalServerRule.awaitMain(() -> ChatDatabase.getDaoSession() != null, 10_000);
        LiveModel live = new LiveModel();
        live.id = "300";
        live.creator = new UserModel();
        live.creator.id = 99;
        live.creator.nick = "Host";
        // The creator's id 99 matches the seeded user and the message's sender, so the contact row
        // is expected to read "Host".
        RoomManager.ins().currentLive = live;
        Activity room = Robolectric.buildActivity(CyvoZoBaseActivity.class).setup().visible().get();
        AudioRoomPrivateChatImgView chatButton = new AudioRoomPrivateChatImgView(room, null);
        room.setContentView(chatButton);
        // what the room does once its UI has been set up: the square's switch is asked (this server does not offer it)
        HttpClientHelper.init(null, RuntimeEnvironment.getApplication());
        RoomState.getInstance().markUiLoaded();
        // Waits until discover mode is off, the state the room ends in when the server does not
        // offer the square.
        LocalServerRule.awaitMain(() -> !RoomState.getInstance().isDiscoverMode(), 10_000);

        Views.tap(chatButton.findViewById(R.id.img_private_chat));
        IMChatContactsListDialog contacts = shown(IMChatContactsListDialog.class);
        RecyclerView list = contacts.findViewById(com.galleza.ssvoice.R.id.recyclerView);
        // the sheet's list loads the stored conversations when it is pulled down
        Views.pull(list);
        LocalServerRule.awaitMain(() -> list.findViewById(R.id.contact_nick) != null, 10_000);
        TextView hostNick = list.findViewById(R.id.contact_nick);
        assertEquals("Host", hostNick.getText().toString());
        // Climbs from the nick to the list's direct child, which is the row view the tap must
        // reach.
        View hostRow = hostNick;
        while (hostRow.getParent() != list) {
            hostRow = (View) hostRow.getParent();
        }

        Views.tap(hostRow);
        // Looked up only after the tap, since the row is what shows the chat sheet.
        IMChatRoomChatDialog chat = shown(IMChatRoomChatDialog.class);
        LocalServerRule.awaitMain(() -> Views.shows(chat.getWindow().getDecorView(), "welcome in"), 10_000);
        // a chat sheet records no voice
        assertEquals(View.GONE, Views.find(chat.getWindow().getDecorView(), MessageInputView.class).getVoiceButton().getVisibility());

        // Closing the chat sheet must leave the contacts sheet under it still showing.
        Views.tap(chat.findViewById(R.id.click_view));
        assertFalse(chat.isShowing());
        assertTrue(contacts.isShowing());
    }
}
