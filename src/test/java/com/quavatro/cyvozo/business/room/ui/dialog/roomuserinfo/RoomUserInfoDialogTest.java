/*
 * Opens room user cards the way chat lines open them, in room 300 with user 7 signed in. It checks
 * what the server's profile and the card's actions change. The first test uses RoomUserInfoDialog
 * as a viewer in someone else's room and follows the user. The second uses MyRoomUserInfoDialog as
 * the host and blocks users through the sheet opened by DMGT.showRoomUserSetting. It checks that
 * the card closes only when its own user is blocked.
 */
package com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A user's card in a room, opened from a chat line as the chat holders open it (bindUser, show). */
@RunWith(RobolectricTestRunner.class)
public class RoomUserInfoDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private CyvoZoBaseActivity activity;

    @Before
    public void inRoom300() throws Exception {
        server.state().table("users").put("7", new JSONObject().put("id", 7).put("nick", "Host").toString());
        // Mira's server profile carries the full nick and a description; the card shows these in
        // place of what the chat line carried.
        server.state().table("users").put("42", new JSONObject().put("id", 42).put("nick", "Mira")
                .put("description", "Sings at night").toString());
        server.signIn(RuntimeEnvironment.getApplication(), 7);
        activity = Robolectric.buildActivity(CyvoZoBaseActivity.class).setup().get();
    }

    @After
    public void leave() {
        // Clears the shared current live so the next test sets its own creator.
        RoomManager.ins().currentLive = null;
    }

    private static void enterRoomCreatedBy(int creatorUid) {
        LiveModel live = new LiveModel();
        live.id = "300";
        live.creator = new UserModel();
        live.creator.id = creatorUid;
        ClubManager.getInstance().setCurrentLive(live);
        RoomManager.ins().currentLive = live;
    }

    /** The sender of a chat line, as the message parser gives it: id and the nick the line carried. */
    private static UserModel sender(int id, String nick) {
        UserModel user = new UserModel();
        user.id = id;
        user.nick = nick;
        return user;
    }

    @Test
    public void showsTheServersProfileAndFollowsTheUser() {
        // With creator 99, viewer 7 is not the host, and the card shows a follow button.
        enterRoomCreatedBy(99);
        RoomUserInfoDialog card = new RoomUserInfoDialog(activity);
        // The line's nick is only "M", so the asserted "Mira" has to come from the server profile.
        card.bindUser(sender(42, "M"), true, null, "");
        card.show();

        TextView desc = card.findViewById(R.id.txt_desc);
        LocalServerRule.awaitMain(() -> desc.getText().toString().contains("Sings at night"), 10_000);
        assertTrue(((TextView) card.findViewById(R.id.tv_username)).getText().toString().contains("Mira"));
        View follow = card.findViewById(R.id.btn_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());

        Views.tap(follow);
        // Follows are keyed follower then followee, "7:42".
        LocalServerRule.awaitMain(() -> server.state().table("follows").containsKey("7:42"), 10_000);
    }

    @Test
    public void theHostsCardClosesWhenItsUserIsBlockedButNotForAnotherUser() throws Exception {
        // User 7 created the room, so the signed-in user is the host.
        enterRoomCreatedBy(7);
        server.state().table("users").put("43", new JSONObject().put("id", 43).put("nick", "Oren").toString());
        MyRoomUserInfoDialog card = new MyRoomUserInfoDialog(activity);
        card.bindUser(sender(42, "Mira"), true, null, "");
        card.show();

        // the host blocks someone else from the room's user sheet: the card stays
        DMGT.showRoomUserSetting(activity, sender(43, "Oren"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the sheet out
        Views.tap(ShadowDialog.getLatestDialog().findViewById(R.id.txt_black_list));
        // Blocks are keyed blocker then blocked, "7:43".
        LocalServerRule.awaitMain(() -> server.state().table("blacks").containsKey("7:43"), 10_000);
        LocalServerRule.awaitMain(() -> true, 500);
        // Blocking a different user leaves Mira's card open.
        assertTrue(card.isShowing());

        DMGT.showRoomUserSetting(activity, sender(42, "Mira"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog sheet = ShadowDialog.getLatestDialog();
        Views.tap(sheet.findViewById(R.id.txt_black_list));
        // Blocking the card's own user closes the card, and the sheet closes as well.
        LocalServerRule.awaitMain(() -> !card.isShowing(), 10_000);
        assertTrue(server.state().table("blacks").containsKey("7:42"));
        assertFalse(sheet.isShowing());
    }
}
