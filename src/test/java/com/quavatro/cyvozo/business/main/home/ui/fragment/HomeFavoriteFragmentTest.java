/*
 * Tests the favorite-rooms list through two entry points against a local replacement server: a
 * "Saved" tag page on the home tab reached from the launcher, and a favorites activity started
 * through DMGT.gotoMyFavorite. Each test first seeds the server's tables: the signed-in user,
 * rooms in "lives" sharing one creator, and "room_collects" rows keyed "user:room". It then opens
 * the screen and polls the main thread until the expected room names appear. A room seeded without
 * a collect row checks that only collected rooms reach the list.
 */
package com.quavatro.cyvozo.business.main.home.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.main.home.ui.adapter.HomeFavoriteAdapter;
import com.quavatro.cyvozo.business.user.account.ui.MyFavoriteActivity;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.start.StartHost;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The favorite rooms (HomeFavoriteFragment): the home tab's "Saved" tag page, and the mine tab's favorites entry (DMGT.gotoMyFavorite). */
@RunWith(RobolectricTestRunner.class)
public class HomeFavoriteFragmentTest {
    /**
     * Supplies the replacement server; signIn and every table write go through it before any
     * screen opens.
     */
    @Rule
    public LocalServerRule server = new LocalServerRule();
    /**
     * Hands StartHost a new empty folder for each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** From the start, the home tab's "Saved" page lists the saved rooms in its pull-to-refresh, and a pull fetches a room saved since. */
    @Test
    public void theSavedTagPageListsTheSavedRoomsAndAPullRefreshesThem() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), 8501);
        // Tag 77 named "Saved" gives the home tab a "Saved" page, which is the one tapped below.
        server.state().table("feed_labels").put("77", new JSONObject().put("tagid", 77).put("tag_name", "Saved").toString());
        JSONObject host = new JSONObject().put("id", 8502).put("nick", "Ivo").put("portrait", "");
        server.state().table("lives").put("330", new JSONObject().put("id", "330").put("name", "Tea house").put("creator", host).toString());
        server.state().table("lives").put("331", new JSONObject().put("id", "331").put("name", "Night owls").put("creator", host).toString());
        // At first load only room 330 has a collect row for user 8501; room 331 gets one later so
        // the pull has something new to fetch.
        server.state().table("room_collects").put("8501:330", System.nanoTime());
        StartHost start = new StartHost(tmp.getRoot(), new PrintWriter(new StringWriter(), true));
        start.openLauncher();
        Activity main = start.walk(3000, 60000);

        Views.tap(Views.withText(main.findViewById(R.id.vpt_recommend), "Saved"));
        // The home fragment is registered with its class name as tag, so that name finds it.
        Fragment home = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName());
        // A one-element array lets the polling lambda store the page view it finds.
        View[] page = new View[1];
        LocalServerRule.awaitMain(() -> {
            for (Fragment child : home.getChildFragmentManager().getFragments()) {
                // Keeps the view of a resumed HomeFavoriteFragment; other child pages, or a
                // favorite page not yet resumed, leave the earlier value in place.
                page[0] = child instanceof HomeFavoriteFragment && child.isResumed() ? child.getView() : page[0];
            }
            return page[0] != null && Views.shows(page[0], "Tea house");
        }, 10_000);
        // The page must show rows, not the pull-to-refresh's empty text.
        assertFalse(Views.shows(page[0], "PtrFrameLayout is empty"));

        // This collect row is added after the first load, so "Night owls" can only appear if the
        // pull fetched the list again.
        server.state().table("room_collects").put("8501:331", System.nanoTime());
        Views.pull(page[0].findViewById(R.id.recycler));
        LocalServerRule.awaitMain(() -> Views.shows(page[0], "Night owls"), 10_000);
    }

    @Test
    public void listsTheRoomsTheUserFavorited() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), 8501);
        JSONObject host = new JSONObject().put("id", 8502).put("nick", "Ivo").put("portrait", "");
        server.state().table("lives").put("330", new JSONObject().put("id", "330").put("name", "Tea house")
                .put("creator", host).toString());
        server.state().table("lives").put("331", new JSONObject().put("id", "331").put("name", "Not a favorite")
                .put("creator", host).toString());
        // Room 331 exists in "lives" but has no collect row, so it must stay out of the list,
        // which the count of one below checks.
        server.state().table("room_collects").put("8501:330", "1");

        // A plain activity acts as the caller; Robolectric records the intent it starts, and that
        // intent builds MyFavoriteActivity.
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoMyFavorite(mine);
        MyFavoriteActivity activity = Robolectric.buildActivity(MyFavoriteActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler);
        // Waits until the adapter is set and holds exactly one data item.
        LocalServerRule.awaitMain(() -> list.getAdapter() != null
                && ((HomeFavoriteAdapter) list.getAdapter()).getDataCount() == 1, 10_000);
        // A RecyclerView outside a window has no size; measuring and laying it out at 1080 by 4000
        // makes it bind rows, so findViewHolderForAdapterPosition(0) returns a holder instead of
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Tea house", ((TextView) row.findViewById(R.id.item_desc)).getText().toString());
    }
}
