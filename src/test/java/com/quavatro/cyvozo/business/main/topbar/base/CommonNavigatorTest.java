/*
 * Tests the MagicIndicator over the search results. The search screen is opened through
 * DMGT.gotoSearchWithFrom, a query is typed, and the main looper is idled so the search runs. The
 * test waits until the indicator shows both tab titles from the string resources, then clicks the
 * users title. It checks that the ViewPager moves from page 0 to page 1.
 */
package com.quavatro.cyvozo.business.main.topbar.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.user.search.ui.SearchActivity;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The top bar indicator (MagicIndicator with a CommonNavigator) over the search results, as the home title bar's search opens them. */
@RunWith(RobolectricTestRunner.class)
public class CommonNavigatorTest {
    /**
     * Supplies the replacement server; signIn prepares user 8601 before the screen opens.
     */
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void showsOneTitlePerTabAndATapOnATitleTurnsThePager() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), 8601);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are passed as they stand; the started intent is replayed below to build
        // SearchActivity.
        DMGT.gotoSearchWithFrom(home, "", "hall");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((TextView) activity.findViewById(R.id.edit)).setText("Moon");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the search waits for typing to pause

        String rooms = activity.getString(R.string.search_by_room_title);
        String users = activity.getString(R.string.search_by_user_title);
        View[] indicator = new View[1];
        // Polls until the indicator view is a MagicIndicator carrying the users title; the tabs
        // are built only after the search answers.
        LocalServerRule.awaitMain(() -> {
            indicator[0] = activity.findViewById(R.id.indicator);
            return indicator[0] instanceof MagicIndicator && find(indicator[0], users) != null;
        }, 10_000);
        assertTrue(find(indicator[0], rooms) != null);
        ViewPager pager = activity.findViewById(R.id.recent_pager);
        // Before any tap, the pager is on the first page, the rooms tab.
        assertEquals(0, pager.getCurrentItem());

        View title = find(indicator[0], users);
        // The title text may have no listener of its own; this climbs parents to the nearest view
        // that has one, stopping at the root.
        while (!title.hasOnClickListeners() && title.getParent() instanceof View) {
            title = (View) title.getParent();
        }
        title.performClick();
        // The users title is the second tab, so its click must move the pager to index 1.
        LocalServerRule.awaitMain(() -> pager.getCurrentItem() == 1, 5_000);
    }

    /**
     * Depth-first search for the first TextView whose text equals text; returns null if there is
     * none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
