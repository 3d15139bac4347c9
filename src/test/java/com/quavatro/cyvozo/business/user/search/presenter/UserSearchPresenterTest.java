/*
 * Tests the user search presenter and the search history store without any screen. The presenter
 * is bound to a Recorder, which writes the name of each callback into calls, and to the items
 * list, which the presenter fills with rows. Each test waits for a callback name and then checks
 * items. The local server holds three users, and its "search_error" flag turns later searches into
 * failures. The history test uses the SearchHistoryManager singleton directly and reads it back
 * through titles.
 */
package com.quavatro.cyvozo.business.user.search.presenter;

import static org.junit.Assert.assertEquals;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.business.user.entity.RecommendUserModel;
import com.quavatro.cyvozo.business.user.search.entity.SearchHistoryModel;
import com.quavatro.cyvozo.business.user.search.model.manager.SearchHistoryManager;
import com.quavatro.cyvozo.business.user.search.ui.callback.SearchFragmentCallback;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserSearchPresenterTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * Callback names in the order they arrived; the tests wait for "cleared" or "cancel".
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The presenter writes its result rows into this list, so the assertions read it directly.
     */
    private final ArrayList<RecycleViewItem> items = new ArrayList<>();
    private final UserSearchPresenter presenter = new UserSearchPresenter();

    @Before
    public void setUp() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), 7001);
        server.state().table("users").put("7002", new JSONObject().put("id", 7002).put("nick", "Mira").toString());
        server.state().table("users").put("7003", new JSONObject().put("id", 7003).put("nick", "Milo").toString());
        server.state().table("users").put("7004", new JSONObject().put("id", 7004).put("nick", "Bob").toString());
        // bind gets the recorder, the shared item list and "search"; it runs before any
        // searchUsers call.
        presenter.bind(new Recorder(), items, "search");
    }

    /** A user search lists the matching users from the server, with the viewer's relation. */
    @Test
    public void searchListsTheMatchingUsers() {
        // "Mi" matches Mira and Milo but not Bob.
        presenter.searchUsers("Mi");
        // The test takes "cleared" as the sign that a successful search has filled items.
        LocalServerRule.awaitMain(() -> calls.contains("cleared"), 10_000);

        assertEquals(2, items.size());
        RecommendUserModel first = (RecommendUserModel) items.get(0).getData();
        RecommendUserModel second = (RecommendUserModel) items.get(1).getData();
        assertEquals(4, items.get(0).getType());
        assertEquals("Mira", first.user.nick);
        assertEquals("Milo", second.user.nick);
    }

    /** A failed search leaves the shown list as it was and tells the screen that nothing came. */
    @Test
    public void aFailedSearchKeepsTheList() {
        // The first search leaves only Bob in items, so a later failure has a list to keep.
        presenter.searchUsers("Bob");
        LocalServerRule.awaitMain(() -> calls.contains("cleared"), 10_000);
        // The flag is set only after the first search finished, so only the second search fails.
        server.state().flags.put("search_error", "true");
        // Emptying calls means the next wait sees only the second search's callbacks.
        calls.clear();

        presenter.searchUsers("Mi");
        // A failed search reports through onSearchCancel.
        LocalServerRule.awaitMain(() -> calls.contains("cancel"), 10_000);

        assertEquals(1, items.size());
        assertEquals("Bob", ((RecommendUserModel) items.get(0).getData()).user.nick);
    }

    /** A repeated search moves to the top of the saved history instead of appearing twice. */
    @Test
    public void historyKeepsEachSearchOnceNewestFirst() {
        // The history is a singleton and is not reset between the saves below.
        SearchHistoryManager history = SearchHistoryManager.getInstance();
        history.saveSearchHistory("Mira");
        // Each save is waited for before the next so that the order of entries is fixed.
        LocalServerRule.awaitMain(() -> titles(history).equals("[Mira]"), 10_000);
        history.saveSearchHistory("Bob");
        LocalServerRule.awaitMain(() -> titles(history).equals("[Bob, Mira]"), 10_000);
        // Saving Mira again moves it to the front: [Bob, Mira] becomes [Mira, Bob], not [Mira,
        // Bob, Mira].
        history.saveSearchHistory("Mira");
        LocalServerRule.awaitMain(() -> titles(history).equals("[Mira, Bob]"), 10_000);
    }

    /** The saved titles as the search screen loads them (newest first). */
    private static String titles(SearchHistoryManager history) {
        List<String> titles = new ArrayList<>();
        // A one-element array lets the lambda set the flag, which it could not do with a local
        // boolean.
        boolean[] done = new boolean[1];
        history.loadSearchHistory().subscribe(list -> {
            for (SearchHistoryModel m : list) {
                titles.add(m.title);
            }
            done[0] = true;
        });
        // The subscriber may run later on the main thread, so the titles are returned only after
        // it has set done.
        LocalServerRule.awaitMain(() -> done[0], 10_000);
        return titles.toString();
    }

    /**
     * Records only the name of each callback, which is all the tests check.
     */
    private class Recorder implements SearchFragmentCallback {
        @Override public void onFocusGained() { calls.add("focus"); }
        @Override public void setEditMode(boolean isEditing) { calls.add("edit"); }
        @Override public void onClearHistory() { calls.add("cleared"); }
        @Override public void onSearchStart() { calls.add("start"); }
        @Override public void onSearchCancel() { calls.add("cancel"); }
        @Override public void onResultsShown() { calls.add("shown"); }
        @Override public void onPageReset() { calls.add("reset"); }
    }
}
