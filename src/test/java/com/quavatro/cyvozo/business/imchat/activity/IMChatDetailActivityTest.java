/*
 * Walks from a private chat to its details screen and saves the top switch there. Users 7 and 8
 * are seeded, with 8 marked intimate and a pair row "7:8". After signing in as 7 and opening the
 * chat store, the test routes the chat room to 8 and uses the title bar's right button to open
 * IMChatDetailActivity. Tapping the top switch must then write a "top":true option under the same
 * pair key.
 */
package com.quavatro.cyvozo.business.imchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iksocial.chatdata.ChatDatabase;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.imchat.ImChatModule;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat details, opened from the private chat's title bar: the peer, and the pair's chat style switches. */
@RunWith(RobolectricTestRunner.class)
public class IMChatDetailActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void theDetailsOfAnIntimatePeerSaveTheirTopSwitch() throws Exception {
        server.state().table("users").put("7", new JSONObject().put("id", 7).put("nick", "Me").toString());
        server.state().table("users").put("8", new JSONObject().put("id", 8).put("nick", "Moon").put("is_intimate", true).toString());
        // Keyed with the signed-in user first and the peer second; intimate_options is later
        // checked under the same "7:8".
        server.state().table("intimates").put("7:8", new JSONObject().put("style_bg", "").toString());
        server.signIn(RuntimeEnvironment.getApplication(), 7);
        new ImChatModule().onCreate(RuntimeEnvironment.getApplication()); // signed in: opens the chat store
        // The chat store opens asynchronously, and a non-null DAO session is the sign that the
        // chat room can read it.
        LocalServerRule.awaitMain(() -> ChatDatabase.getDaoSession() != null, 10_000);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserModel peer = new UserModel();
        peer.id = 8;
        peer.nick = "Moon";
        // Under Robolectric the route only records its intent on the source activity's shadow,
        // which is taken on the next line to build the chat room.
        DMGT.gotoChatRoom(from, peer, 1, false, "", "", "otheruc", false);
        Activity chat = Robolectric.buildActivity(IMChatRoomActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().visible().get();
        ((GlobalTitleBar) chat.findViewById(R.id.titlebar)).getRbtn().performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(IMChatDetailActivity.class.getName(), intent.getComponent().getClassName());

        Activity details = Robolectric.buildActivity(IMChatDetailActivity.class, intent).setup().visible().get();
        assertEquals("Moon", ((TextView) details.findViewById(R.id.nick)).getText().toString());
        View top = details.findViewById(R.id.topSwitchView);
        // The switch layout is polled instead of asserted at once, so the tap comes only after the
        // screen has made it visible.
        LocalServerRule.awaitMain(() -> details.findViewById(R.id.switchTopLayout).getVisibility() == View.VISIBLE, 10_000);

        Views.tap(top);
        LocalServerRule.awaitMain(() -> server.state().table("intimate_options").containsKey("7:8"), 10_000);
        assertTrue(server.state().table("intimate_options").get("7:8").toString().contains("\"top\":true"));
    }
}
