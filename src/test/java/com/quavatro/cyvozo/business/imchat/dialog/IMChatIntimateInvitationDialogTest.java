/*
 * Answers an intimate-friend invitation from a private chat against the local server. Peer 8 has
 * sent user 7 a type 13 message whose intimate_content carries a gift, event id 5, the text and
 * two api buttons, and intimate_applies row "5" holds status 1 with the tips. After signing in as
 * 7 and opening the chat store, the test builds the routed chat with 8, taps the invitation card
 * and reads the dialog fragment tagged "intimate-invitation" once its view exists. Tapping accept
 * must move row 5 to status 2 and remove the fragment.
 */
package com.quavatro.cyvozo.business.imchat.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.iksocial.chatdata.ChatDatabase;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.imchat.ImChatModule;
import com.quavatro.cyvozo.business.imchat.activity.IMChatRoomActivity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An intimate-friend invitation in a private chat, opened from its card, answered through the server. */
@RunWith(RobolectricTestRunner.class)
public class IMChatIntimateInvitationDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * Builds one reply button entry: its name, type "api" and the url the tap is expected to reach
     * on the server.
     */
    private static JSONObject button(String name, String url) throws Exception {
        return new JSONObject().put("name", name).put("type", "api").put("url", url);
    }

    @Test
    public void theInvitedUserAcceptsFromTheCard() throws Exception {
        server.state().table("users").put("8", new JSONObject().put("id", 8).put("nick", "Moon").toString());
        JSONObject invitation = new JSONObject().put("gift_name", "Rose").put("gift_id", 1).put("eventid", 5)
                .put("content", "Be my close friend")
                .put("buttons", new JSONArray()
                        .put(button("Reject", "/api/user/intimate_reply?eventid=5&agree=0"))
                        .put(button("Accept", "/api/user/intimate_reply?eventid=5&agree=1")));
        server.state().table("messages").put("1", new JSONObject().put("msgid", 1).put("seq_id", 0).put("type", 13)
                .put("content", new JSONObject().put("intimate_content", invitation))
                .put("sender", 8).put("receiver", 7).put("create_time", 1000L).put("update_time", 1000L)
                .put("version_id", 1).put("has_read", 0).put("delete_flag", 0).toString());
        // Status 1 is the row before the answer, and the test expects 2 after accepting. The tips
        // text is expected to appear in mail_tips.
        server.state().table("intimate_applies").put("5", new JSONObject().put("status", 1)
                .put("comment", "Moon chose you").put("tips", "Answer within three days").toString());
        server.signIn(RuntimeEnvironment.getApplication(), 7);
        UserModel me = new UserModel();
        me.id = 7;
        // The nick "Me" is what the dialog title is expected to read as "Dear.Me".
        me.nick = "Me";
        UserManager.ins().setUserModel(me); // the profile the sign-in loads
        new ImChatModule().onCreate(RuntimeEnvironment.getApplication()); // signed in: opens the chat store
        LocalServerRule.awaitMain(() -> ChatDatabase.getDaoSession() != null, 10_000);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserModel peer = new UserModel();
        peer.id = 8;
        peer.nick = "Moon";
        DMGT.gotoChatRoom(from, peer, 1, false, "", "", "otheruc", false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        FragmentActivity chat = (FragmentActivity) Robolectric.buildActivity(IMChatRoomActivity.class, intent)
                .setup().visible().get();
        RecyclerView list = chat.findViewById(R.id.messagesList);
        LocalServerRule.awaitMain(() -> list.findViewById(R.id.content_intimate_incoming) != null, 10_000);

        Views.tap(list.findViewById(R.id.content_intimate_incoming));
        // The fragment can be found by its tag before its view is created, so both are polled.
        LocalServerRule.awaitMain(() -> chat.getSupportFragmentManager().findFragmentByTag("intimate-invitation") != null
                && ((IMChatIntimateInvitationDialog) chat.getSupportFragmentManager()
                .findFragmentByTag("intimate-invitation")).getView() != null, 10_000);
        IMChatIntimateInvitationDialog dialog = (IMChatIntimateInvitationDialog) chat.getSupportFragmentManager()
                .findFragmentByTag("intimate-invitation");
        View view = dialog.getView();
        TextView tips = view.findViewById(R.id.mail_tips);
        // Tips are waited for; the title, message and action row are asserted once they show.
        LocalServerRule.awaitMain(() -> "Answer within three days".equals(tips.getText().toString()), 10_000);
        assertEquals("Dear.Me", ((TextView) view.findViewById(R.id.mail_title)).getText().toString());
        assertEquals("Be my close friend", ((TextView) view.findViewById(R.id.mail_message)).getText().toString());
        // User 7 is the message's receiver, and the receiver's action row is expected to be
        // visible.
        assertEquals(View.VISIBLE, view.findViewById(R.id.mail_receiver_actions).getVisibility());

        Views.tap(view.findViewById(R.id.mail_action_accept));
        LocalServerRule.awaitMain(() -> server.state().table("intimate_applies").get("5").toString()
                .contains("\"status\":2"), 10_000);
        // Once the server records the answer, the dialog is expected to dismiss itself.
        LocalServerRule.awaitMain(() -> chat.getSupportFragmentManager().findFragmentByTag("intimate-invitation") == null, 10_000);
    }
}
