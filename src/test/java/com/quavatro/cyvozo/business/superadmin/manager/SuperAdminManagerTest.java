package com.quavatro.cyvozo.business.superadmin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoDialog;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The super-admin check behind a user's card in a room: the server names user 7 a super admin. */
@RunWith(RobolectricTestRunner.class)
public class SuperAdminManagerTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private CyvoZoBaseActivity activity;

    @Before
    public void inARoomAsUser7() throws Exception {
        server.state().table("users").put("7", new JSONObject().put("id", 7).put("nick", "Host").toString());
        server.state().table("users").put("42", new JSONObject().put("id", 42).put("nick", "Mira").toString());
        server.signIn(RuntimeEnvironment.getApplication(), 7);
        LiveModel live = new LiveModel();
        live.id = "300";
        live.creator = new UserModel();
        live.creator.id = 99;
        ClubManager.getInstance().setCurrentLive(live);
        RoomManager.ins().currentLive = live;
        activity = Robolectric.buildActivity(CyvoZoBaseActivity.class).setup().get();
    }

    @After
    public void leave() {
        RoomManager.ins().currentLive = null;
    }

    private RoomUserInfoDialog cardOf(int uid) {
        RoomUserInfoDialog card = new RoomUserInfoDialog(activity);
        UserModel user = new UserModel();
        user.id = uid;
        card.bindUser(user, true, null, "");
        card.show();
        return card;
    }

    @Test
    public void aSuperAdminManagesAnotherUserFromTheCardButNotThemselves() throws Exception {
        server.state().table("super_admins").put("7", new JSONObject().put("log_flag", 0).toString());
        RoomUserInfoDialog own = cardOf(7);
        RoomUserInfoDialog card = cardOf(42);
        View manage = card.findViewById(R.id.super_admin_mgr_user);
        LocalServerRule.awaitMain(() -> manage.getVisibility() == View.VISIBLE, 10_000);
        assertEquals(View.GONE, own.findViewById(R.id.super_admin_mgr_user).getVisibility());

        manage.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(InKeWebActivity.class.getName(), web.getComponent().getClassName());
        String url = ((WebKitParam) web.getSerializableExtra("WEBKIT_PARAMS")).getUrl();
        assertTrue(url, url.endsWith("?targetUid=42&"));
        assertFalse(card.isShowing());
    }
}
