/*
 * Tests the main screen's home tab against a ReplacementServer started before each test and
 * stopped after it. startServer seeds one phone account, two users, two rooms and two room tags;
 * the tests then add banners, more rooms, broadcasts or error flags. Each test signs in through
 * the launcher with signIn. It then waits on the main thread for content, taps views and checks
 * what appears or which activity starts. The helpers common, tab and next locate the tag page,
 * find a tab title in the tab strip, and pop the next started intent.
 */
package com.quavatro.cyvozo.business.main.home.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.business.audio.audience.ui.AudioRoomActivity;
import com.quavatro.cyvozo.business.main.home.ui.HomeBroadCastActivity;
import com.quavatro.cyvozo.business.main.home.ui.HomeRoomActivity;
import com.quavatro.cyvozo.business.main.home.ui.view.HomeBannerView;
import com.quavatro.cyvozo.business.main.ui.MainActivity;
import com.quavatro.cyvozo.start.StartHost;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import java.io.PrintWriter;
import java.io.StringWriter;

import stub.server.ReplacementServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's home tab (HomePageFragment): one page per room tag of the server (tag 0 the
 * recommend page HomeRecFragment, other tags HomeCommonFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {
    /**
     * Gives each StartHost a new empty folder for each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Created in startServer and stopped in stopServer, so every test sees only the rows seeded
     * for it.
     */
    private ReplacementServer server;

    @Before public void startServer() throws Exception {
        server = new ReplacementServer().start();
        // This account row is what the phone number used in signIn resolves to, signing in user
        // 8201.
        server.state().table("accounts").put("8613800000001", "8201");
        server.state().table("users").put("8201", new JSONObject().put("id", 8201).put("nick", "Moon").toString());
        server.state().table("users").put("8202", new JSONObject().put("id", 8202).put("nick", "Ivo").toString());
        // Room 310 has no tagid and is expected on the recommend page along with its share_desc;
        // room 311, with tagid 5, belongs to the Music page.
        server.state().table("rooms").put("310", new JSONObject().put("id", "310").put("name", "Harbour lights")
                .put("share_desc", "Sing along tonight").put("creator_id", 8202).put("live_type", "audiolive").toString());
        server.state().table("rooms").put("311", new JSONObject().put("id", "311").put("name", "Jazz corner")
                .put("tagid", 5).put("creator_id", 8202).put("live_type", "audiolive").toString());
        // Label 0 gives the recommend page and label 5 the "Music" tab.
        server.state().table("feed_labels").put("0", new JSONObject().put("tagid", 0).put("tag_name", "Hot").toString());
        server.state().table("feed_labels").put("5", new JSONObject().put("tagid", 5).put("tag_name", "Music").toString());
    }

    @After public void stopServer() { server.stop(); }

    @Test
    public void theRecommendPageShowsRoomsBannerAndRoomMessagesAndATagTabShowsItsRooms() throws Exception {
        // A single banner row, so the banner area has something to show.
        server.state().table("banners").put("1", new JSONObject().put("id", 1).put("type", 2).put("pic", "")
                .put("jmp_url", "").put("name", "Summer party").toString());
        for (int id = 312; id <= 316; id++) { // seven rooms: six head recommendations, one more below
            server.state().table("rooms").put(String.valueOf(id), new JSONObject().put("id", String.valueOf(id))
                    .put("name", "Room " + id).put("creator_id", 8202).put("live_type", "audiolive").toString());
        }
        MainActivity main = signIn();
        View home = main.findViewById(R.id.main_content);
        // Room 316, the last one seeded, is expected in the "more" list below the head grid; the
        // assertion after the wait checks that it is absent from the grid itself.
        LocalServerRule.awaitMain(() -> Views.shows(home, "Harbour lights") && Views.shows(home, "Sing along tonight")
                && home.findViewById(R.id.banner_area).isShown()
                && Views.shows(home.findViewById(R.id.recycler_recommend_more), "Room 316"), 10_000);
        assertNotNull(Views.find(home.findViewById(R.id.banner_area), HomeBannerView.class));
        assertFalse(Views.shows(home.findViewById(R.id.recycler_recommend), "Room 316"));

        // Each tap must start an activity; next idles the main looper first and fails if nothing
        // was started.
        Views.tap(home.findViewById(R.id.message_title_area));
        assertEquals(HomeRoomActivity.class.getName(), next(main).getComponent().getClassName());
        Views.tap(home.findViewById(R.id.broadcast_title));
        assertEquals(HomeBroadCastActivity.class.getName(), next(main).getComponent().getClassName());

        // Finds the "Music" title inside the tab strip and taps it to switch to the tag-5 page.
        Views.tap(tab(home.findViewById(R.id.vpt_recommend), "Music"));
        Fragment page = main.getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName());
        LocalServerRule.awaitMain(() -> common(page) != null && Views.shows(common(page), "Jazz corner"), 10_000);
        // The tag page lists only rooms of its own tag, so the untagged room 310 must be missing.
        assertFalse(Views.shows(common(page), "Harbour lights"));
    }

    /** A cell of the recommend grid that showed a placeholder and a pull then fills with a room opens that room on a tap. */
    @Test
    public void aRecommendCellFilledByAPullOpensItsRoom() throws Exception {
        MainActivity main = signIn();
        View home = main.findViewById(R.id.main_content);
        RecyclerView grid = home.findViewById(R.id.recycler_recommend);
        // The grid has three children although only rooms 310 and 311 exist; the third cell is the
        // one the pull fills.
        LocalServerRule.awaitMain(() -> Views.shows(grid, "Harbour lights") && grid.getChildCount() == 3, 10_000);

        server.state().table("rooms").put("312", new JSONObject().put("id", "312").put("name", "Room 312")
                .put("creator_id", 8202).put("live_type", "audiolive").toString());
        // Room 312 is seeded only now, so it can reach the grid only through this pull.
        Views.pull(grid);
        LocalServerRule.awaitMain(() -> Views.shows(grid, "Room 312"), 10_000);
        Views.tap(Views.withText(grid, "Room 312"));
        // A one-element array lets the polling lambda keep the intent it pops.
        Intent[] room = new Intent[1];
        // The room may start only after work triggered by the tap finishes, so the started intent
        // is polled rather than read once.
        LocalServerRule.awaitMain(() -> (room[0] = shadowOf(main).getNextStartedActivity()) != null, 10_000);
        assertEquals(AudioRoomActivity.class.getName(), room[0].getComponent().getClassName());
    }

    /** A gift broadcast that flies in while the app is in the background slides into the bulletin board once the user is back. */
    @Test
    public void anAirborneBroadcastWaitsForTheHomeTabToBeBackOnScreen() throws Exception {
        // This test builds its own StartHost so it can drive the activity lifecycle through
        // host.controller().
        StartHost host = new StartHost(tmp.getRoot(), new PrintWriter(new StringWriter(), true));
        MainActivity main = signIn(host);
        // Pausing and then stopping sends MainActivity to the background before the broadcast row
        // exists.
        host.controller().pause().stop();
        server.state().table("broadcasts").put("1", new JSONObject().put("time_key", 1).put("kind", "airborne")
                .put("category", 2).put("type", 2).put("sender_name", "Ivo").put("gift_name", "Rose").toString());
        StartHost.idle(7000); // longer than the board's 5 s between two looks
        // While the activity is stopped, the sender must not appear on the bulletin.
        assertFalse(Views.shows(main.findViewById(R.id.airborne_bulletin), "Ivo"));

        host.controller().restart().resume();
        // After restart and resume, the board gets up to 15 seconds to pick up the waiting
        // broadcast.
        LocalServerRule.awaitMain(() -> Views.shows(main.findViewById(R.id.airborne_bulletin), "Ivo"), 15_000);
    }

    /** The tags cannot be loaded: the home tab shows its error text; a tap on it loads them again. */
    @Test
    public void aFailedTagRequestShowsTheErrorAndATapLoadsAgain() throws Exception {
        // This flag makes the server fail the tag request.
        server.state().flags.put("home_error", "true");
        MainActivity main = signIn();
        View home = main.findViewById(R.id.main_content);
        View error = home.findViewById(R.id.error_view);
        LocalServerRule.awaitMain(error::isShown, 10_000);

        // The flag is cleared before the tap so the reload succeeds; the room name and the "Music"
        // tab both show that the tags loaded again.
        server.state().flags.remove("home_error");
        Views.tap(error);
        LocalServerRule.awaitMain(() -> Views.shows(home, "Harbour lights"), 10_000);
        assertTrue(Views.shows(home.findViewById(R.id.vpt_recommend), "Music"));
    }

    /** A pull whose first page of rooms fails ends and shows the recommend page's error text; a tap on it loads again. */
    @Test
    public void aPullWhoseRoomsFailEndsOnTheErrorAndATapLoadsAgain() throws Exception {
        MainActivity main = signIn();
        View home = main.findViewById(R.id.main_content);
        RecyclerView grid = home.findViewById(R.id.recycler_recommend);
        LocalServerRule.awaitMain(() -> Views.shows(grid, "Harbour lights"), 10_000);

        // This flag makes the server fail the first page of rooms, so the pull ends on an error.
        server.state().flags.put("room_page_error", "1");
        Views.pull(grid);
        // Searching from the pull-to-refresh's parent finds the recommend page's own error view,
        // not the tab-level one that shares its id.
        View error = ((View) Views.find(home, InkePullToRefresh.class).getParent()).findViewById(R.id.error_view);
        // Checked without polling, so the failed pull must already have ended when Views.pull
        // returns.
        assertTrue(error.isShown());

        server.state().flags.remove("room_page_error");
        Views.tap(error);
        LocalServerRule.awaitMain(() -> !error.isShown() && Views.shows(grid, "Harbour lights"), 10_000);
    }

    /** The connection drops: the system's broadcast reaches the home tab, which shows its network bar, and hides it again when the connection is back. */
    @Test
    public void aLostConnectionShowsTheNetworkBarUntilItIsBack() throws Exception {
        MainActivity main = signIn();
        View bar = main.findViewById(R.id.main_content).findViewById(R.id.network_error);
        // While connected, the network bar starts hidden.
        assertEquals(View.GONE, bar.getVisibility());

        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored below.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network and the system broadcast sent, idling the main looper runs the
        // home tab's receiver before the visibility check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Restoring the saved network and sending the broadcast again must hide the bar once more.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
    }

    /**
     * Builds a StartHost that discards its output.
     */
    private MainActivity signIn() throws Exception {
        return signIn(new StartHost(tmp.getRoot(), new PrintWriter(new StringWriter(), true)));
    }

    private MainActivity signIn(StartHost host) throws Exception {
        // Opens the launcher and walks to the sign-in screen, then signs in with the phone number
        // of the account seeded in startServer; the cast holds because this sign-in lands on
        // MainActivity.
        host.openLauncher();
        host.walk(3000, 60000);
        return (MainActivity) host.signInWithPhone(server, "13800000001");
    }

    /** The view of the tag page (HomeCommonFragment) on screen, or null before it is made. */
    private static View common(Fragment homePage) {
        for (Fragment child : homePage.getChildFragmentManager().getFragments()) {
            // Only a resumed page counts, so a page created but not yet on screen yields null and
            // the caller keeps polling.
            if (child instanceof HomeCommonFragment && child.isResumed()) {
                return child.getView();
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView whose text equals title, visiting children in
     * order; returns null if there is none.
     */
    private static View tab(View tabs, String title) {
        if (tabs instanceof TextView && title.contentEquals(((TextView) tabs).getText())) {
            return tabs;
        }
        // The loop condition tests instanceof on every pass, so a leaf view ends the loop without
        // a cast.
        for (int i = 0; tabs instanceof ViewGroup && i < ((ViewGroup) tabs).getChildCount(); i++) {
            View found = tab(((ViewGroup) tabs).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Intent next(MainActivity main) {
        // Idling the main looper first runs work the tap posted, so an activity start made from
        // that work is recorded before the intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        return intent;
    }
}
