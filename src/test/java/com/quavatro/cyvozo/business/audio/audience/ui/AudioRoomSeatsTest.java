package com.quavatro.cyvozo.business.audio.audience.ui;

import static com.quavatro.cyvozo.testsupport.Views.shows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Looper;

import java.time.Duration;

import com.quavatro.cyvozo.R;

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

/** A voice room entered through the room route: its seats as the server holds them, and its operations. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomSeatsTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /** Signs in as uid 100777 ("Moon") and, from a plain screen, enters voice room 510 through DMGT's room route. */
    public static Activity enterClubRoom(LocalServerRule server, int creator) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app, 100777);
        // What the login leaves besides the session: the user's own profile.
        UserModel me = new UserModel();
        me.id = 100777;
        me.nick = "Moon";
        UserManager2.getInstance().setUser(me);
        server.state().table("users").put("100777", new JSONObject().put("id", 100777).put("nick", "Moon").toString());
        server.state().table("users").put("200", new JSONObject().put("id", 200).put("nick", "Star").toString());
        server.state().table("users").put("300", new JSONObject().put("id", 300).put("nick", "Comet").toString());
        server.state().table("rooms").put("510", new JSONObject().put("id", "510").put("name", "Club Nine")
                .put("creator_id", creator).put("live_type", "audiolive").put("slot", 8).toString());
        server.state().table("room_members").put("510", new JSONArray().put(200).put(300).put(100777));
        HttpClientHelper.init(null, app);
        server.prepareDomains(app);
        shadowOf(app).grantPermissions(PermissionHelper.BASIC_PERMISSIONS);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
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

    @Test
    public void theSeatedUsersOfTheServerAppearOnTheSeats() throws Exception {
        server.state().table("room_seats").put("510:2", "300");
        Activity room = enterClubRoom(server, 200);
        View root = room.getWindow().getDecorView();
        LocalServerRule.awaitMain(() -> shows(root, "Comet"), 10_000);
        assertTrue(shows(root, "Comet"));
    }

    private static View realView(View view, int id) {
        if (view.getId() == id && view.getClass() != View.class) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = realView(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An operation of the room: the users bar's favourite button favourites the room on the server. */
    @Test
    public void theFavoriteButtonFavoritesTheRoom() throws Exception {
        Activity room = enterClubRoom(server, 200);
        View root = room.getWindow().getDecorView();
        LocalServerRule.awaitMain(() -> {
            View favorite = realView(root, R.id.img_favorite);
            if (favorite != null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                favorite.performClick();
            }
            return server.state().table("room_collects").containsKey("100777:510");
        }, 10_000);
        assertTrue(server.state().table("room_collects").containsKey("100777:510"));
    }
}
