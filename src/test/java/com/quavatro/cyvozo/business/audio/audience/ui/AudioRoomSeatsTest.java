/*
 * Provides the room-entry helpers that this and other room tests use, then checks seats and room
 * operations against LocalServerRule. enterClubRoom seeds room 510 with three members and a chosen
 * creator, signs in as 100777, sets the profile, prepares HTTP and domains, grants permissions and
 * routes from a bare activity. enterOwnRoomWithTwoSeated seats two users first and waits until
 * they show. enterFromHome seeds seats, a feed label, three gifts and 200 gold, then enters by
 * tapping the room's row on MainActivity. Each helper ends in openedRoom, which waits for the
 * started room intent and builds AudioRoomActivity from it.
 */
package com.quavatro.cyvozo.business.audio.audience.ui;

import static com.quavatro.cyvozo.testsupport.Views.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.club.apply.dialog.GuestDialog;
import com.quavatro.cyvozo.business.main.ui.MainActivity;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.HttpClientHelper;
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
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** A voice room entered from the Home list or through the room route: its seats as the server holds them, and its operations. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomSeatsTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own server. The static
     * helpers take the rule as an argument so that other test classes can pass their own.
     */
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /** Signs in as uid 100777 ("Moon") and, from a plain screen, enters voice room 510 through DMGT's room route. */
    public static Activity enterClubRoom(LocalServerRule server, int creator) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This path does not build MainActivity, so the session, profile, HTTP client and domains
        // are all set up here before the route runs.
        server.signIn(app, 100777);
        // What the login leaves besides the session: the user's own profile.
        UserModel me = new UserModel();
        me.id = 100777;
        me.nick = "Moon";
        UserManager.getInstance().setUser(me);
        // The server's user records supply the names shown on seats and cards. The members are
        // listed as 200, 300, 100777.
        server.state().table("users").put("100777", new JSONObject().put("id", 100777).put("nick", "Moon").toString());
        server.state().table("users").put("200", new JSONObject().put("id", 200).put("nick", "Star").toString());
        server.state().table("users").put("300", new JSONObject().put("id", 300).put("nick", "Comet").toString());
        // The creator is the caller's choice. When it is 100777, the signed-in user owns the room.
        server.state().table("rooms").put("510", new JSONObject().put("id", "510").put("name", "Club Nine")
                .put("creator_id", creator).put("live_type", "audiolive").put("slot", 8).toString());
        server.state().table("room_members").put("510", new JSONArray().put(200).put(300).put(100777));
        // Unlike enterFromHome, which builds MainActivity, this path sets up the HTTP client and
        // the server domains itself before routing.
        HttpClientHelper.init(null, app);
        server.prepareDomains(app);
        // The permissions are granted before entering, so the room finds them already held.
        shadowOf(app).grantPermissions(PermissionHelper.BASIC_PERMISSIONS);
        // A bare Activity is the screen the route starts from, and openedRoom reads what that
        // screen started.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoRoom(main, "510", FromRegistry.INSTANCE.getMy());
        return openedRoom(main);
    }

    /** The owner's (100777) room 510 entered, with Star (200) on seat 0 and Comet (300) on seat 2 as the server seats them. */
    public static Activity enterOwnRoomWithTwoSeated(LocalServerRule server) throws Exception {
        // Seats are keyed as room:index, and seeding them before entry means the room's first load
        // already includes them.
        server.state().table("room_seats").put("510:0", "200");
        server.state().table("room_seats").put("510:2", "300");
        Activity room = enterClubRoom(server, 100777);
        // Returns only once Comet's name shows, so callers start from the seated state.
        LocalServerRule.awaitMain(() -> Views.shows(room.getWindow().getDecorView(), "Comet"), 10_000);
        return room;
    }

    /**
     * The room of the seat and gift jobs, entered as a new user would: signed in (uid 100777,
     * "Moon") on the main screen as the start leaves it, the Home list, a tap on the room's row.
     * Room 510 of host Star (200) on seat 0, Comet (300) on seat 2; three gifts and 200 gold.
     */
    public static Activity enterFromHome(LocalServerRule server) throws Exception {
        server.state().table("users").put("100777", new JSONObject().put("id", 100777).put("nick", "Moon").toString());
        server.state().table("users").put("200", new JSONObject().put("id", 200).put("nick", "Star").toString());
        server.state().table("users").put("300", new JSONObject().put("id", 300).put("nick", "Comet").toString());
        server.state().table("rooms").put("510", new JSONObject().put("id", "510").put("name", "Club Nine")
                .put("creator_id", 200).put("live_type", "audiolive").put("slot", 8).toString());
        server.state().table("room_members").put("510", new JSONArray().put(200).put(300).put(100777));
        // Server seat i appears in the view linkUserView(i+1): seat 0 in view 1 and seat 2 in view
        // 3, as the seats test expects.
        server.state().table("room_seats").put("510:0", "200");
        server.state().table("room_seats").put("510:2", "300");
        server.state().table("feed_labels").put("0", new JSONObject().put("tagid", 0).put("tag_name", "Hot").toString());
        // Prices are chosen by id - 11: Gift 11 costs 10, Gift 12 costs 20 and Gift 13 costs 300,
        // the last above the 200 gold in the wallet.
        int[] prices = {10, 20, 300};
        for (int id = 11; id <= 13; id++) {
            server.state().table("gifts").put(String.valueOf(id), new JSONObject().put("id", id).put("name", "Gift " + id)
                    .put("gold", prices[id - 11]).put("gold_type", 1).put("type", 0).toString());
        }
        server.state().table("wallet").put("gold", "200");
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app, 100777);
        LocalServerRule.launcherDone(app);
        // visible() is needed so that isShown checks and taps on the Home list work.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View[] row = new View[1];
        // The row appears only after the Home list loads from the server, hence the poll on the
        // room's name.
        LocalServerRule.awaitMain(() -> (row[0] = Views.withText(main.getWindow().getDecorView(), "Club Nine")) != null, 10_000);
        // The text view may not carry the click listener, so the walk climbs to the nearest
        // ancestor that does.
        while (!row[0].hasOnClickListeners()) {
            row[0] = (View) row[0].getParent();
        }
        Views.tap(row[0]);
        return openedRoom(main);
    }

    /** The voice room that this screen started, opened as the system would. */
    private static Activity openedRoom(Activity from) {
        Intent[] found = new Intent[1];
        LocalServerRule.awaitMain(() -> {
            // Each poll consumes one started intent, and intents for other screens are dropped.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && AudioRoomActivity.class.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        }, 10_000);
        // Setting up the room from the found intent mirrors the system starting it. Made visible,
        // its seats take real sizes.
        return Robolectric.buildActivity(AudioRoomActivity.class, found[0]).setup().visible().get();
    }

    /** The seats show who sits where, each empty seat its own number; a tap on a seated user opens the user's card. */
    @Test
    public void theSeatsShowWhoSitsWhereAndATapOnASeatedUserOpensTheCard() throws Exception {
        Activity room = enterFromHome(server);
        View star = room.findViewById(R.id.linkUserView1);
        View comet = room.findViewById(R.id.linkUserView3);
        // Seat names arrive from the server after entry, so both are polled together.
        LocalServerRule.awaitMain(() -> shows(star, "Star") && shows(comet, "Comet"), 10_000);
        // The empty views are matched with expected numbers by index. An empty seat's label uses
        // its view's number, so linkUserView2 (server seat 1) shows 2.
        int[] seats = {R.id.linkUserView2, R.id.linkUserView4, R.id.linkUserView5, R.id.linkUserView6,
                R.id.linkUserView7, R.id.linkUserView8};
        int[] numbers = {2, 4, 5, 6, 7, 8};
        for (int i = 0; i < seats.length; i++) {
            assertTrue(shows(room.findViewById(seats[i]), numbers[i] + "号麦"));
            // A height above zero shows the seat is laid out, not merely holding text.
            assertTrue(room.findViewById(seats[i]).getHeight() > 0);
        }
        assertTrue(comet.getHeight() > 0);

        // The tap goes to the head view inside the seat rather than to the seat container.
        Views.tap(comet.findViewById(R.id.unionUserHeadView));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RoomUserInfoBaseDialog);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Comet"));
    }

    /** The user asks for a seat; the host accepts on his phone: the seat shows him at once, and empties at once when he leaves it. */
    @Test
    public void aSeatTakenAndLeftShowsAtOnce() throws Exception {
        Activity room = enterFromHome(server);
        View seat = room.findViewById(R.id.linkUserView2);
        View linkButton = room.findViewById(R.id.audio_room_user_link_btn);
        LocalServerRule.awaitMain(() -> {
            // Until the guest dialog is the latest dialog, each poll runs 600 ms of looper time
            // and taps the link button again.
            if (!(ShadowDialog.getLatestDialog() instanceof GuestDialog)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                Views.tap(linkButton);
            }
            return ShadowDialog.getLatestDialog() instanceof GuestDialog;
        }, 10_000);
        // Applying is recorded by the server under the room id, which the next poll waits for.
        Views.tap(ShadowDialog.getLatestDialog().findViewById(R.id.link_apply_btn));
        LocalServerRule.awaitMain(() -> server.state().table("link_applies").containsKey("510"), 10_000);
        // The acceptance is sent straight to the server over HTTP, outside the app, so the seat's
        // update has to come from the server side.
        HttpURLConnection accept = (HttpURLConnection) new URL(server.baseUrl()
                + "/api/live/link_accept?liveid=510&uid=100777").openConnection();
        assertEquals(200, accept.getResponseCode());
        LocalServerRule.awaitMain(() -> shows(seat, "Moon"), 10_000);

        // The dialog is dismissed so that the next tap on the link button, which now leaves the
        // seat, reaches it.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Views.tap(linkButton);
        // An empty seat shows its number label again, here 2 for linkUserView2.
        LocalServerRule.awaitMain(() -> shows(seat, "2号麦"), 10_000);
        assertFalse(shows(seat, "Moon"));
    }

    /**
     * Depth-first search for the first view with this id whose class is not plain View, so a bare
     * View with the same id is passed over. Returns null when no match is in the tree yet.
     */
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
        // Creator 200 makes the signed-in user a viewer in room 510.
        Activity room = enterClubRoom(server, 200);
        View root = room.getWindow().getDecorView();
        LocalServerRule.awaitMain(() -> {
            // The button may be attached later, so each poll searches from the decor view. Once
            // found, it is tapped after 600 ms of looper time, until the server records the
            // favourite under the key userId:roomId.
            View favorite = realView(root, R.id.img_favorite);
            if (favorite != null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                Views.tap(favorite);
            }
            return server.state().table("room_collects").containsKey("100777:510");
        }, 10_000);
        assertTrue(server.state().table("room_collects").containsKey("100777:510"));
    }
}
