/*
 * Drives the discovery tab end to end. Each test starts a ReplacementServer, seeds account, user
 * and tag rows, then signs in through StartHost as a user would and taps the tab. Assertions go
 * through the discovery fragment's own view, found by its class-name tag, because the home tab on
 * the same screen carries views with the same ids and texts. The tests cover banners, voice
 * playback and the profile intent from a card, listing accompanists with thin card data, paging on
 * scroll through synthetic touch drags, and the error view with its retry.
 */
package com.quavatro.cyvozo.discovery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.GlobalContext;
import com.quavatro.cyvozo.business.main.ui.MainActivity;
import com.quavatro.cyvozo.start.StartHost;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;
import com.quavatro.cyvozo.user.skill.widget.VoicePlayer;
import com.zhpan.bannerview.BannerViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;

import stub.server.ReplacementServer;

/** The discovery tab of the main screen: its banners, its tag pages and an accompanist's card. */
@RunWith(RobolectricTestRunner.class)
public class AccompaniesFragmentTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A fresh server is started before each test and stopped after it, so table rows and flags do
     * not carry from one test to the next.
     */
    private ReplacementServer server;

    @Before public void startServer() throws Exception {
        server = new ReplacementServer().start();
        // The account key is the phone number signed in below with 86 in front, and it maps to
        // user 100777, seeded as Moon. Tag 3, Games, is the only tag unless a test adds more.
        server.state().table("accounts").put("8613800000001", "100777");
        server.state().table("users").put("100777", new JSONObject().put("id", 100777).put("nick", "Moon").toString());
        server.state().table("accompany_tags").put("3", new JSONObject().put("id", 3).put("name", "Games").toString());
    }

    @After public void stopServer() {
        server.stop();
    }

    /** Signs in as a user does and taps the main screen's discovery tab. */
    private Activity openDiscoveryTab() throws Exception {
        // The host works in the rule's temporary folder and writes to a discarded StringWriter, so
        // its output stays out of the test log.
        StartHost host = new StartHost(tmp.getRoot(), new PrintWriter(new StringWriter(), true));
        host.openLauncher();
        host.walk(3000, 60000);
        // Signing in with the bare number must land on MainActivity before the tab is clicked.
        Activity main = host.signInWithPhone(server, "13800000001");
        assertTrue(main instanceof MainActivity);
        main.findViewById(R.id.main_tab_discovery).performClick();
        // The banner view appearing marks the discovery layout as inflated.
        LocalServerRule.awaitMain(() -> main.findViewById(R.id.banner_view) != null, 10_000);
        return main;
    }

    /** The discovery page's own views (the home tab, on the same screen, holds hidden rows and tags of its own). */
    private static View discoveryPage(Activity main) {
        return ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(AccompaniesFragment.class.getName()).getView();
    }

    private static String lastToast() {
        // Idles the main looper first so that toasts posted by callbacks are shown before the
        // latest one is read. Returns null when no toast has shown.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void theBannersShowAndAnAccompanistsVoicePlaysAndCardOpensTheirProfile() throws Exception {
        // Two banners of type 5 with empty jump urls, so the pager's adapter is expected to count
        // 2.
        server.state().table("banners").put("1", new JSONObject().put("id", 1).put("type", 5)
                .put("pic", "http://127.0.0.1/banner.png").put("jmp_url", "").toString());
        server.state().table("banners").put("2", new JSONObject().put("id", 2).put("type", 5)
                .put("pic", "http://127.0.0.1/banner2.png").put("jmp_url", "").toString());
        String voice = server.baseUrl() + "/voice/8.aac";
        // A card of type 4 with status 2, one picture and a 9-second clip at the server's voice
        // path. Its top_id later reaches the profile intent.
        JSONObject card = new JSONObject().put("top_id", 4).put("name", "Singing").put("status", 2)
                .put("description", "Songs at night").put("price", 30).put("skill_card_unit", "hour")
                .put("upload_image", new JSONArray().put("http://127.0.0.1/c.png"))
                .put("audio_url", new JSONObject().put("url", voice).put("audio_length", 9));
        server.state().table("accompanists").put("8", new JSONObject().put("id", 8).put("nick", "Luna")
                .put("tag_ids", new JSONArray().put(3)).put("card_infos", new JSONArray().put(card)).toString());
        Activity main = openDiscoveryTab();

        BannerViewPager<?, ?> banners = main.findViewById(R.id.banner_view);
        // The pager is the banner view's first child, and its adapter fills only once the banner
        // request returns.
        androidx.viewpager.widget.ViewPager pages = (androidx.viewpager.widget.ViewPager) banners.getChildAt(0);
        LocalServerRule.awaitMain(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2, 10_000);
        assertEquals(View.VISIBLE, banners.getVisibility());

        View page = discoveryPage(main);
        LocalServerRule.awaitMain(() -> Views.withText(page, "Luna") != null, 10_000);
        View row = Views.withText(page, "Luna");
        // the tag page shows the accompanist's card of the types the server enables
        assertEquals("Songs at night", ((TextView) ((View) row.getParent()).getRootView()
                .findViewById(com.galleza.ssvoice.R.id.item_title)).getText().toString());
        // Climbs from the name's text view to the list's direct child, which is the whole row that
        // both the audio tap and the row click below act on.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }

        // the phone's player (Robolectric's media player) knows the clip as 9 s long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(9_000, 0));
        // Registering the clip's info before the tap lets the shadow player prepare that data
        // source. The 300 ms idle gives playback time to start.
        row.findViewById(com.galleza.ssvoice.R.id.audio_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The player is one app-wide instance, so its state shows the clip that the row started.
        VoicePlayer player = VoicePlayer.getInstance(GlobalContext.getAppContext());
        assertTrue(player.isPlaying());
        assertEquals(voice, player.getStateLiveData().getValue().uri.toString());

        row.performClick();
        // The row's click starts the profile with the accompanist's id, 8, and the card's top_id,
        // 4.
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertTrue(profile.getComponent().getClassName().endsWith("UserProfileActivity"));
        assertEquals(8, profile.getIntExtra("user_id", -1));
        assertEquals(4, profile.getIntExtra("top_id", -1));
    }

    @Test
    public void accompanistsWithoutCardsOrCardPicturesShow() throws Exception {
        // Tag 5, Music, lists card id 4, the same value as the top_id of Sol's card below.
        server.state().table("accompany_tags").put("5", new JSONObject().put("id", 5).put("name", "Music")
                .put("card_ids", new JSONArray().put(4)).toString());
        server.state().table("accompanists").put("8", new JSONObject().put("id", 8).put("nick", "Luna")
                .put("tag_ids", new JSONArray().put(3)).put("card_infos", new JSONArray()).toString());
        JSONObject card = new JSONObject().put("top_id", 4).put("name", "Singing").put("status", 2)
                .put("upload_image", new JSONArray());
        server.state().table("accompanists").put("9", new JSONObject().put("id", 9).put("nick", "Sol")
                .put("tag_ids", new JSONArray().put(5)).put("card_infos", new JSONArray().put(card)).toString());
        Activity main = openDiscoveryTab();
        View page = discoveryPage(main);
        // one with no skill card yet is listed on the first tag's page
        LocalServerRule.awaitMain(() -> Views.withText(page, "Luna") != null, 10_000);
        // one whose card has no pictures is listed on the next tag's page
        Views.tap(Views.withText(page, "Music"));
        LocalServerRule.awaitMain(() -> Views.withText(page, "Sol") != null, 10_000);
    }

    /** A finger drags the list up until its end shows. */
    private static void dragToTheEnd(RecyclerView list) {
        // The list's visible rect is taken in window coordinates, because the events go to the
        // root view, which routes them by position.
        Rect seen = new Rect();
        list.getGlobalVisibleRect(seen);
        // Makes at most five drags and stops early once the list can no longer scroll down.
        for (int drag = 0; drag < 5 && list.canScrollVertically(1); drag++) {
            long down = SystemClock.uptimeMillis();
            for (int step = 0; step <= 11; step++) {
                // Each drag sends twelve events, 16 ms apart: DOWN at step 0, UP at step 11 and
                // MOVE in between.
                int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                // y climbs from bottom-1 to top+1 in eleven equal steps. For a rect from 0 to 1000
                // that is 999, then about 908, and so on up to 1 at step 11.
                MotionEvent event = MotionEvent.obtain(down, down + step * 16, action, seen.exactCenterX(),
                        seen.bottom - 1 - step * (seen.height() - 2) / 11f, 0);
                list.getRootView().dispatchTouchEvent(event);
                event.recycle();
            }
            // Idling after each drag runs the scroll and any posted work before
            // canScrollVertically is checked again.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the frame after a scroll tells the window's scroll listeners; Robolectric's window has no surface to draw
        ReflectionHelpers.callInstanceMethod(list.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    @Test
    public void scrollingToTheEndLoadsTheAccompanistsNotYetShown() throws Exception {
        // Page size 6 with seven accompanists, 11 to 17, all on tag 3, so the first page shows six
        // and the seventh waits for the next page.
        server.state().flags.put("accompany_page_size", "6");
        for (int id = 11; id <= 17; id++) {
            server.state().table("accompanists").put(String.valueOf(id), new JSONObject().put("id", id)
                    .put("nick", "Acc" + id).put("tag_ids", new JSONArray().put(3)).put("card_infos", new JSONArray()).toString());
        }
        Activity main = openDiscoveryTab();
        View page = discoveryPage(main);
        // Acc11 showing marks the first page as loaded.
        LocalServerRule.awaitMain(() -> Views.withText(page, "Acc11") != null, 10_000);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // a finger drags the list up to its end, which asks for the next page without the six shown
        dragToTheEnd(list);
        LocalServerRule.awaitMain(() -> list.getAdapter().getItemCount() > 6, 10_000);
        // the seventh, once: the six shown are each left out of the next page
        assertEquals(7, list.getAdapter().getItemCount());
        // A second drag brings the newly added row onto the screen.
        dragToTheEnd(list);
        assertTrue(Views.shows(list, "Acc17"));
    }

    @Test
    public void failedTagsShowTheErrorViewAndATapLoadsThemAgain() throws Exception {
        // The flag makes the server fail the home tab's requests as well as the discovery page's
        // tags and banners.
        server.state().flags.put("home_error", "true");
        Activity main = openDiscoveryTab();
        // the discovery page's own error view (the home tab, which fails too, has one as well)
        View page = discoveryPage(main);
        View error = page.findViewById(com.galleza.ssvoice.R.id.error_view);
        LocalServerRule.awaitMain(() -> error.getVisibility() == View.VISIBLE, 10_000);
        // The toast text asserted here is the one the failed tag request shows.
        assertEquals("加载Tag失败", lastToast());
        // the banners' own request fails too: they hide
        LocalServerRule.awaitMain(() -> main.findViewById(R.id.banner_view).getVisibility() == View.GONE, 10_000);

        // Clearing the flag before the tap lets the retry succeed. The wait then needs the error
        // view hidden and tag 3's name, Games, shown.
        server.state().flags.remove("home_error");
        error.performClick();
        LocalServerRule.awaitMain(() -> error.getVisibility() == View.GONE && Views.withText(page, "Games") != null, 10_000);
    }
}
