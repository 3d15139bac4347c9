/*
 * Tests the whole search screen against the local server. setUp signs in viewer 7101 and seeds two
 * users and two rooms, only one of which matches "Mira". open launches the screen through the
 * router, and names and emptyShown read one tab page of the result pager. Typing starts a search
 * only after a pause, so the tests move the main looper's clock forward 600 ms before they wait
 * for results. One test starts the whole app through StartHost and walks from the launcher to a
 * profile. savedHistory reads the SearchHistoryManager singleton to check what is stored.
 */
package com.quavatro.cyvozo.business.user.search.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.user.account.UserProfileActivity;
import com.quavatro.cyvozo.business.user.search.model.manager.SearchHistoryManager;
import com.quavatro.cyvozo.business.user.search.ui.adapter.TabPagerAdapter;
import com.quavatro.cyvozo.business.user.search.ui.view.FlowLayout;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.start.StartHost;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The search screen as the hall's search button opens it (DMGT.gotoSearch). */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * JUnit makes a new rule for each test, so seeded tables don't carry over between tests.
     */
    @Rule
    public LocalServerRule server = new LocalServerRule();
    /**
     * StartHost gets a new root directory for each test, and JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), 7101);
        server.state().table("users").put("7102", new JSONObject().put("id", 7102).put("nick", "Mira").toString());
        server.state().table("users").put("7103", new JSONObject().put("id", 7103).put("nick", "Bob").toString());
        // Room 300's name contains "Mira" and its creator is Mira (7102); room 301 is Bob's (7103)
        // and doesn't match.
        server.state().table("rooms").put("300", new JSONObject().put("id", "300").put("show_id", "300")
                .put("name", "Mira sings").put("creator_id", 7102));
        server.state().table("rooms").put("301", new JSONObject().put("id", "301").put("show_id", "301")
                .put("name", "Quiz night").put("creator_id", 7103));
    }

    private Activity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty keyword opens the screen on its landing page.
        DMGT.gotoSearch(host, "");
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().visible().get();
    }

    /**
     * A keyword sent from the keyboard lists the matching rooms (first tab) and users (second tab);
     * clearing it goes back to the landing page, which now shows the keyword in its history, and the
     * history can be cleared there.
     */
    @Test
    public void aSearchListsRoomsAndUsersAndIsKeptInTheHistory() {
        Activity activity = open();
        EditText edit = activity.findViewById(R.id.edit);
        edit.setText("Mira");
        // The keyboard's search action submits the keyword; the history check later shows that
        // this search was saved.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // idleFor moves Robolectric's clock forward, so the delayed search runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        ViewPager pager = activity.findViewById(R.id.recent_pager);
        // On this path page 0 lists rooms and page 1 lists users, and each has one hit.
        LocalServerRule.awaitMain(() -> names(pager, 0).size() == 1 && names(pager, 1).size() == 1, 10_000);
        assertEquals("[Mira sings]", names(pager, 0).toString());
        assertEquals("[Mira]", names(pager, 1).toString());

        // btn_del empties the field, which brings back the landing page.
        Views.tap(activity.findViewById(R.id.btn_del));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The landing list may not exist yet, so the wait below checks for null before it counts
        // the history chips.
        RecyclerView landing = activity.findViewById(com.galleza.ssvoice.R.id.recyclerView);
        LocalServerRule.awaitMain(() -> landing != null && landing.findViewById(R.id.flowlayout) != null
                && ((FlowLayout) landing.findViewById(R.id.flowlayout)).getChildCount() == 1, 10_000);
        FlowLayout history = landing.findViewById(R.id.flowlayout);
        assertEquals("Mira", ((TextView) history.getChildAt(0)).getText().toString());

        // The clear button asks once (edit mode), and the second tap deletes the history.
        Views.tap(landing.findViewById(R.id.container_button_clear));
        Views.tap(landing.findViewById(R.id.container_button_clear));
        // The view and the stored history are checked separately, because emptying the adapter
        // alone doesn't prove the store was cleared.
        LocalServerRule.awaitMain(() -> landing.getAdapter().getItemCount() == 0, 10_000);
        LocalServerRule.awaitMain(() -> savedHistory().isEmpty(), 10_000);
    }

    /**
     * After a tap on the users tab, a new keyword refreshes that tab, the one shown; the row that showed a
     * channel's room now shows the new user, and its live icon opens that user's room.
     */
    @Test
    public void aNewKeywordRefreshesTheTabShownAndItsRowsLiveIcon() throws Exception {
        // Both rooms get live_type "audiolive", which this test needs for the live icon it taps at
        // the end.
        server.state().table("users").put("7102", new JSONObject().put("id", 7102).put("nick", "Mira").put("rank_veri", 92).toString());
        for (String id : new String[]{"300", "301"}) {
            ((JSONObject) server.state().table("rooms").get(id)).put("live_type", "audiolive");
        }
        Activity activity = open();
        EditText edit = activity.findViewById(R.id.edit);
        edit.setText("Mira");
        // There is no editor action here; the typed text alone starts the search once the pause
        // has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ViewPager pager = activity.findViewById(R.id.recent_pager);
        LocalServerRule.awaitMain(() -> names(pager, 1).equals(List.of("Mira")), 10_000);
        long answered = System.currentTimeMillis() + 1000; // the channel's rooms arrive
        // awaitMain serves here as a one-second wait on the real clock.
        LocalServerRule.awaitMain(() -> System.currentTimeMillis() > answered, 10_000);

        // Views.withText finds the "Users" label among the indicator's tabs.
        Views.tap(Views.withText(activity.findViewById(R.id.indicator), "Users"));
        edit.setText("Bob");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Only the users page is checked, because it is the page now shown.
        LocalServerRule.awaitMain(() -> names(pager, 1).equals(List.of("Bob")), 10_000);
        RecyclerView list = ((TabPagerAdapter) pager.getAdapter()).getTabView(1).findViewById(R.id.search_user_list);
        LocalServerRule.awaitMain(() -> {
            // the pager slides to the users page frame by frame, as the screen draws them
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // The root view is drawn into a 1x1 bitmap so that a draw pass runs; the loop ends
            // once the list has a visible rectangle on screen.
            pager.getRootView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            return list.getGlobalVisibleRect(new Rect());
        }, 10_000);
        // Row 0 is now Bob, so its live icon should enter Bob's room 301.
        Views.tap(list.getChildAt(0).findViewById(R.id.living_icon));
        // The current room id stays empty until entering the room has finished.
        LocalServerRule.awaitMain(() -> ClubManager.getInstance().getCurrentRoomId().length() > 0, 10_000);
        assertEquals("301", ClubManager.getInstance().getCurrentRoomId());
    }

    /** From the start: Discover, search, the users tab; a hit opens the user's profile, whose follow button follows on the server. */
    @Test
    public void aUserHitOpensTheProfileWhereTheUserIsFollowed() throws Exception {
        // StartHost's output goes to a StringWriter, so it stays in memory and is not printed.
        StartHost start = new StartHost(tmp.getRoot(), new PrintWriter(new StringWriter(), true));
        start.openLauncher();
        // walk returns the activity the app has reached.
        Activity main = start.walk(3000, 60000);
        Views.tap(main.findViewById(R.id.main_tab_discovery));
        LocalServerRule.awaitMain(() -> main.findViewById(R.id.search_view) != null, 10_000);
        Views.tap(main.findViewById(R.id.search_view));
        Activity search = start.walk(1000, 20000);
        EditText edit = search.findViewById(R.id.edit);
        edit.setText("Mira");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ViewPager pager = search.findViewById(R.id.recent_pager);
        LocalServerRule.awaitMain(() -> names(pager, 0).equals(List.of("Mira")), 10_000);

        // On this path page 0 lists the user Mira, and tapping her row opens her profile.
        Views.tap(((RecyclerView) ((TabPagerAdapter) pager.getAdapter()).getTabView(0).findViewById(R.id.search_user_list)).getChildAt(0));
        Activity profile = start.walk(1000, 20000);
        assertEquals(UserProfileActivity.class, profile.getClass());
        // The profile gets the user through the "user_id" extra, here 7102.
        assertEquals(7102, profile.getIntent().getIntExtra("user_id", 0));
        View follow = profile.findViewById(R.id.user_action_follow);
        // The follow button gets its listener only after the profile is ready, so the test waits
        // for that before tapping.
        LocalServerRule.awaitMain(follow::hasOnClickListeners, 10_000);
        Views.tap(follow);
        // The row "7101:7102" means the viewer now follows Mira.
        LocalServerRule.awaitMain(() -> server.state().table("follows").containsKey("7101:7102"), 10_000);
    }

    /** The saved titles as the landing page loads them. */
    private static List<String> savedHistory() {
        List<String> titles = new ArrayList<>();
        // A one-element array lets the subscriber lambda set the flag.
        boolean[] done = new boolean[1];
        SearchHistoryManager.getInstance().loadSearchHistory().subscribe(list -> {
            list.forEach(m -> titles.add(m.title));
            done[0] = true;
        });
        LocalServerRule.awaitMain(() -> done[0], 10_000);
        return titles;
    }

    /** When the search service fails, both tabs say that nothing was found instead of a list. */
    @Test
    public void aFailedSearchShowsNoResult() {
        // Set before opening, so every search on both tabs fails.
        server.state().flags.put("search_error", "true");
        Activity activity = open();
        ((EditText) activity.findViewById(R.id.edit)).setText("Mira");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        ViewPager pager = activity.findViewById(R.id.recent_pager);
        LocalServerRule.awaitMain(() -> emptyShown(pager, 0) && emptyShown(pager, 1), 10_000); // the answers (failures) arrive
        // The empty views are shown and no rows are listed on either tab.
        assertEquals(0, names(pager, 0).size() + names(pager, 1).size());
    }

    private static boolean emptyShown(ViewPager pager, int page) {
        // The adapter or the page may not exist yet; then this returns false and awaitMain keeps
        // polling.
        View tab = pager.getAdapter() == null ? null : ((TabPagerAdapter) pager.getAdapter()).getTabView(page);
        return tab != null && tab.findViewById(R.id.search_user_empty).getVisibility() == View.VISIBLE;
    }

    /** The texts of the result list on the given tab page. */
    private static List<String> names(ViewPager pager, int page) {
        List<String> names = new ArrayList<>();
        View tab = pager.getAdapter() == null ? null : ((TabPagerAdapter) pager.getAdapter()).getTabView(page);
        RecyclerView list = tab == null ? null : tab.findViewById(R.id.search_user_list);
        // The null check is part of the loop condition, so a missing page gives an empty list.
        for (int j = 0; list != null && j < list.getChildCount(); j++) {
            names.add(((TextView) list.getChildAt(j).findViewById(R.id.tv_username)).getText().toString());
        }
        return names;
    }
}
