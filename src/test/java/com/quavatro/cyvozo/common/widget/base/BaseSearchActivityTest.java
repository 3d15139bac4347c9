/*
 * Checks the search screen's base behaviour. A keyword typed into the field is searched after a
 * pause, and the container's page changes from SearchFragment to SearchTabFragment. Text made only
 * of spaces brings back a new landing page instead. openSearch seeds two users and two rooms,
 * launches the screen through the router and requires the landing page to be shown first.
 * shownPage returns whatever fragment currently fills search_container.
 */
package com.quavatro.cyvozo.common.widget.base;

import static com.quavatro.cyvozo.testsupport.Views.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.user.search.ui.SearchActivity;
import com.quavatro.cyvozo.business.user.search.ui.fragment.SearchFragment;
import com.quavatro.cyvozo.business.user.search.ui.fragment.SearchTabFragment;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The search screen (DMGT.gotoSearch) on its base: a typed keyword is searched after the pause (the
 * first tab lists the server's matching rooms); the keyboard's search and its history are
 * SearchActivityTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseSearchActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * Set by openSearch before each test.
     */
    private SearchActivity search;

    @Before
    public void openSearch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app, 7001);
        server.state().table("users").put("7002", new JSONObject().put("id", 7002).put("nick", "Mira").toString());
        server.state().table("users").put("7003", new JSONObject().put("id", 7003).put("nick", "Bob").toString());
        // Room 501, "Mix night", matches "Mi"; room 502, "Bob's den", doesn't.
        server.state().table("rooms").put("501", new JSONObject().put("id", "501").put("show_id", "88501")
                .put("name", "Mix night").put("creator_id", 7002).put("online_users", 4));
        server.state().table("rooms").put("502", new JSONObject().put("id", "502").put("show_id", "88502")
                .put("name", "Bob's den").put("creator_id", 7003).put("online_users", 2));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoSearch(home, "");
        // The started intent is taken from the application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().visible().get();
        assertTrue(shownPage() instanceof SearchFragment);
    }

    @Test
    public void aTypedKeywordIsSearchedAfterThePause() {
        EditText edit = search.findViewById(R.id.edit);
        edit.setText("Mi");
        // The delete button appears as soon as there is text, before any search runs.
        assertEquals(View.VISIBLE, search.findViewById(R.id.btn_del).getVisibility());
        // Moving the clock 500 ms forward lets the delayed search run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        LocalServerRule.awaitMain(() -> shownPage() instanceof SearchTabFragment
                && shows(search.findViewById(R.id.search_container), "Mix night"), 10_000);
        // The room that doesn't match the keyword must not be listed.
        assertTrue(!shows(search.findViewById(R.id.search_container), "Bob's den"));
    }

    /** Only spaces is no keyword: after the pause the first page is shown again, no result page. */
    @Test
    public void onlySpacesKeepTheFirstPage() {
        // The first page is kept so the test can later show that it was replaced and not kept.
        Fragment first = shownPage();
        ((EditText) search.findViewById(R.id.edit)).setText("   ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // idle() runs what the delayed callback posted, such as the fragment change.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownPage() instanceof SearchFragment);
        // A different instance proves the landing page was shown again from new, not left in
        // place.
        assertNotSame(first, shownPage());
    }

    private Fragment shownPage() {
        return search.getSupportFragmentManager().findFragmentById(R.id.search_container);
    }
}
