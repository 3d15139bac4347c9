/*
 * Checks where super-admin controls appear and what they open, with the local server's
 * super_admins table listing the signed-in user. The first test binds profile cards for the admin
 * and for another user in a room owned by a third user. The second test enters another user's
 * audio room from MainActivity. Both tests tap the control and read the URL from the WebKitParam
 * extra of the started web activity.
 */
package com.quavatro.cyvozo.business.superadmin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.audience.ui.AudioRoomActivity;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.main.ui.MainActivity;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoDialog;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The super-admin actions: the server's check names the signed-in user a super admin. */
@RunWith(RobolectricTestRunner.class)
public class SuperAdminManagerTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @After
    public void leave() {
        // currentLive is a field on a shared singleton that the first test sets. Clearing it keeps
        // room 300 from carrying into later tests.
        RoomManager.ins().currentLive = null;
    }

    /**
     * Builds and shows a card for a user model with only its id set; the test then reads the
     * card's views.
     */
    private RoomUserInfoDialog cardOf(CyvoZoBaseActivity activity, int uid) {
        RoomUserInfoDialog card = new RoomUserInfoDialog(activity);
        UserModel user = new UserModel();
        user.id = uid;
        card.bindUser(user, true, null, "");
        card.show();
        return card;
    }

    @Test
    public void aSuperAdminManagesAnotherUserFromTheCardButNotThemselves() throws Exception {
        server.state().table("users").put("7", new JSONObject().put("id", 7).put("nick", "Host").toString());
        server.state().table("users").put("42", new JSONObject().put("id", 42).put("nick", "Mira").toString());
        // An entry keyed 7 with log_flag 0 makes the signed-in user 7 a super admin in the
        // server's check.
        server.state().table("super_admins").put("7", new JSONObject().put("log_flag", 0).toString());
        server.signIn(RuntimeEnvironment.getApplication(), 7);
        LiveModel live = new LiveModel();
        live.id = "300";
        live.creator = new UserModel();
        // Room 300's creator is 99, who is neither the admin 7 nor the target 42.
        live.creator.id = 99;
        ClubManager.getInstance().setCurrentLive(live);
        RoomManager.ins().currentLive = live;
        CyvoZoBaseActivity activity = Robolectric.buildActivity(CyvoZoBaseActivity.class).setup().get();

        RoomUserInfoDialog own = cardOf(activity, 7);
        RoomUserInfoDialog card = cardOf(activity, 42);
        View manage = card.findViewById(R.id.super_admin_mgr_user);
        // The control becomes visible only after the server's check answers, so the test waits
        // before asserting anything about either card.
        LocalServerRule.awaitMain(() -> manage.getVisibility() == View.VISIBLE, 10_000);
        assertEquals(View.GONE, own.findViewById(R.id.super_admin_mgr_user).getVisibility());

        Views.tap(manage);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(InKeWebActivity.class.getName(), web.getComponent().getClassName());
        String url = ((WebKitParam) web.getSerializableExtra("WEBKIT_PARAMS")).getUrl();
        // targetUid=42 names the card's user in the management page URL, and the URL ends with a
        // trailing "&".
        assertTrue(url, url.endsWith("?targetUid=42&"));
        // The tap also dismisses the card.
        assertFalse(card.isShowing());
    }

    @Test
    public void aSuperAdminInAnotherUsersRoomOpensItsManagement() throws Exception {
        server.state().table("users").put("100777", new JSONObject().put("id", 100777).put("nick", "Moon").toString());
        server.state().table("users").put("200", new JSONObject().put("id", 200).put("nick", "Star").toString());
        server.state().table("rooms").put("500", new JSONObject().put("id", "500").put("name", "Moonlight Lounge")
                .put("creator_id", 200).put("live_type", "audiolive").toString());
        // room_members lists the owner 200 and the admin 100777 as present in room 500.
        server.state().table("room_members").put("500", new JSONArray().put(200).put(100777));
        server.state().table("super_admins").put("100777", new JSONObject().put("log_flag", 0).toString());
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app, 100777);
        LocalServerRule.launcherDone(app);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        DMGT.gotoRoom(main, "500", FromRegistry.INSTANCE.getMy());
        Intent[] enter = new Intent[1];
        // Only an intent aimed at AudioRoomActivity is kept; any other starts polled from main in
        // between are dropped.
        LocalServerRule.awaitMain(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && AudioRoomActivity.class.getName().equals(next.getComponent().getClassName())) {
                enter[0] = next;
            }
            return enter[0] != null;
        }, 10_000);
        Activity room = Robolectric.buildActivity(AudioRoomActivity.class, enter[0]).setup().visible().get();
        // The null check covers the time before the control is in the room's view hierarchy; after
        // that the test waits for it to become visible.
        LocalServerRule.awaitMain(() -> room.findViewById(R.id.super_admin_mgr_room) != null
                && room.findViewById(R.id.super_admin_mgr_room).getVisibility() == View.VISIBLE, 10_000);

        Views.tap(room.findViewById(R.id.super_admin_mgr_room));
        Intent web = shadowOf(room).getNextStartedActivity();
        assertEquals(InKeWebActivity.class.getName(), web.getComponent().getClassName());
        String url = ((WebKitParam) web.getSerializableExtra("WEBKIT_PARAMS")).getUrl();
        // The URL carries room id 500 as liveid, followed by a show_id parameter.
        assertTrue(url, url.contains("?liveid=500&show_id="));
    }
}
