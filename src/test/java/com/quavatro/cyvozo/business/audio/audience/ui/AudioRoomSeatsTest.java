package com.quavatro.cyvozo.business.audio.audience.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.ComponentCenter;
import com.quavatro.cyvozo.business.commercial.launcher.privacy.PrivacyPrefs;
import com.quavatro.cyvozo.business.main.ui.MainActivity;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.user.UserManager2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.HttpClientHelper;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A voice room's seats: entering the room shows who sits on them as the server holds it. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomSeatsTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /** Signs in as uid 100777 ("Moon") on the main screen and enters voice room 510 through DMGT's room route. */
    public static Activity enterClubRoom(LocalServerRule server, int creator) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app, 100777);
        // What the login leaves besides the session: the user's own profile.
        UserModel me = new UserModel();
        me.id = 100777;
        me.nick = "Moon";
        UserManager2.getInstance().setUser(me);
        server.state().flags.put("viewer_uid", "100777");
        server.state().table("users").put("100777", new JSONObject().put("id", 100777).put("nick", "Moon").toString());
        server.state().table("users").put("200", new JSONObject().put("id", 200).put("nick", "Star").toString());
        server.state().table("users").put("300", new JSONObject().put("id", 300).put("nick", "Comet").toString());
        server.state().table("rooms").put("510", new JSONObject().put("id", "510").put("name", "Club Nine")
                .put("creator_id", creator).put("live_type", "audiolive").put("slot", 8).toString());
        server.state().table("room_members").put("510", new JSONArray().put(200).put(300).put(100777));
        PrivacyPrefs.PrivacyAgreement.setAgreed();
        HttpClientHelper.init(null, app);
        server.prepareDomains(app);
        ComponentCenter.registerLifecycleCallbacks(app);
        shadowOf(app).grantPermissions(PermissionHelper.BASIC_PERMISSIONS);
        ComponentCenter.onAppReady(app);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DMGT.gotoRoom(main, "510", FromRegistry.INSTANCE.getMy());
        Intent[] found = new Intent[1];
        LocalServerRule.awaitMain(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && AudioRoomActivity.class.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        }, 10_000);
        return Robolectric.buildActivity(AudioRoomActivity.class, found[0]).setup().visible().get();
    }

    public static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theSeatedUsersOfTheServerAppearOnTheSeats() throws Exception {
        server.state().table("room_seats").put("510:2", "300");
        Activity room = enterClubRoom(server, 200);
        View root = room.getWindow().getDecorView();
        LocalServerRule.awaitMain(() -> shows(root, "Comet"), 10_000);
        assertTrue(shows(root, "Comet"));
    }
}
