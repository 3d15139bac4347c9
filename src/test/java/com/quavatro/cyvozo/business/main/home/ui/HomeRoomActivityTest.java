/*
 * Checks HomeRoomActivity, opened through its companion's start from a bare host activity. Setup
 * seeds two rooms by user 8102 and two feed labels, signs in uid 8101, and clears the shared
 * FeedLabelCache. The test waits for one pager page per label, in the order Hot then Music, and
 * then for both rooms in the first page's list. It lays the list out by hand at 1080×4000 so its
 * first row exists to read.
 */
package com.quavatro.cyvozo.business.main.home.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.main.home.model.FeedLabelCache;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rooms screen (HomeRoomActivity.start): one page per feed label, each listing the server's rooms. */
@RunWith(RobolectricTestRunner.class)
public class HomeRoomActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private Application app;

    @Before
    public void signedInWithTwoRooms() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.state().table("users").put("8102", new JSONObject().put("id", 8102).put("nick", "Ivo").toString());
        server.state().table("rooms").put("300", new JSONObject().put("id", "300").put("name", "Night talk")
                .put("creator_id", 8102).toString());
        server.state().table("rooms").put("301", new JSONObject().put("id", "301").put("name", "Morning songs")
                .put("creator_id", 8102).toString());
        // Labels are keyed by tagid; the pages are expected in the order Hot (0), then Music (4).
        server.state().table("feed_labels").put("0", new JSONObject().put("tagid", 0).put("tag_name", "Hot").toString());
        server.state().table("feed_labels").put("4", new JSONObject().put("tagid", 4).put("tag_name", "Music").toString());
        // Signing in after seeding means the rooms and labels are in place before any request.
        server.signIn(app, 8101);
        // FeedLabelCache is a shared singleton; clearing it makes the screen take its labels from
        // this server rather than from an earlier test.
        FeedLabelCache.getInstance().clearLabels();
    }

    @Test
    public void showsTheLabelsAsTabsAndTheRoomsOfTheFirst() {
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Called through Companion because start is declared on a Kotlin companion object.
        HomeRoomActivity.Companion.start(home); // as the home tab's rooms entry opens it
        Intent intent = shadowOf(home).getNextStartedActivity();
        HomeRoomActivity activity = Robolectric.buildActivity(HomeRoomActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.vp_feed);
        // Waits until the label request has filled the pager with two pages.
        LocalServerRule.awaitMain(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 10_000);
        assertEquals("Hot", pager.getAdapter().getPageTitle(0));
        assertEquals("Music", pager.getAdapter().getPageTitle(1));

        // The list is looked up inside the pager's first child view.
        RecyclerView list = pager.getChildAt(0).findViewById(com.galleza.ssvoice.R.id.recyclerView);
        LocalServerRule.awaitMain(() -> list.getAdapter() != null
                && ((com.quavatro.cyvozo.business.main.home.ui.adapter.HomeRoomAdapter) list.getAdapter()).getDataCount() == 2, 10_000);
        // The activity is never made visible, so the list is measured and laid out by hand;
        // otherwise no row exists at position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Position 0 is read directly here, so the first row is expected to be the room "Night
        // talk".
        assertEquals("Night talk", ((TextView) first.findViewById(R.id.tv_desc)).getText().toString());
    }
}
