/*
 * Checks the recent rooms screen, started through DMGT.gotoRecent from a bare host activity. The
 * list comes from the server's enter reports. The first test seeds two rooms but a report for only
 * one, then expects a single data row whose description is that room's name. The second sets the
 * server's home_error flag and expects no data, with the no-result text shown. The list is
 * measured and laid out by hand at 1080×4000, because the activity is never made visible and rows
 * only exist after layout.
 */
package com.quavatro.cyvozo.business.main.home.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.main.home.ui.adapter.HomeHeadAndFootBaseAdapter;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recent rooms screen (the rooms the user entered), as the home title bar's recent button opens it (DMGT.gotoRecent). */
@RunWith(RobolectricTestRunner.class)
public class HomeRecentActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void listsTheRoomsTheUserEntered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app, 8301);
        server.state().table("users").put("8302", new JSONObject().put("id", 8302).put("nick", "Ivo").toString());
        // Room 321 has no enter report, so it must not be listed; that is why the wait below
        // expects exactly one item.
        server.state().table("rooms").put("320", new JSONObject().put("id", "320").put("name", "Late jazz")
                .put("creator_id", 8302).toString());
        server.state().table("rooms").put("321", new JSONObject().put("id", "321").put("name", "Never entered")
                .put("creator_id", 8302).toString());
        // The user entered room 320 before: the server's enter reports make the recent list.
        server.state().table("room_reports").put("0", new JSONObject().put("path", "/api/live/enter_report")
                .put("liveid", "320").toString());

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the started intent is recorded, so the screen is built from it by hand.
        DMGT.gotoRecent(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        HomeRecentActivity activity = Robolectric.buildActivity(HomeRecentActivity.class, intent).setup().get();

        // The list's id comes from the other package's R class, not this app's.
        RecyclerView list = activity.findViewById(com.galleza.ssvoice.R.id.recyclerView);
        LocalServerRule.awaitMain(() -> list.getAdapter() != null
                && ((HomeHeadAndFootBaseAdapter) list.getAdapter()).getDataCount() == 1, 10_000);
        // Without an explicit measure and layout, no view holders are created and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Header rows come before the data, so the first room sits at the position equal to the
        // header count; for example, one header puts it at position 1.
        int first = ((HomeHeadAndFootBaseAdapter) list.getAdapter()).getHeaderCount();
        View row = list.findViewHolderForAdapterPosition(first).itemView;
        assertEquals("Late jazz", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void aFailedRequestLeavesTheListEmptyWithTheNoResultFooter() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), 8301);
        // The home_error flag makes the server fail the request.
        server.state().flags.put("home_error", "true");

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoRecent(home);
        HomeRecentActivity activity = Robolectric.buildActivity(HomeRecentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        RecyclerView list = activity.findViewById(com.galleza.ssvoice.R.id.recyclerView);
        String noResult = activity.getString(R.string.home_result_no_data);
        // Layout is repeated on every poll because the footer only appears after the failed
        // response is handled, and hasText sees only shown views.
        LocalServerRule.awaitMain(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return hasText(list, noResult);
        }, 10_000);
        assertEquals(0, ((HomeHeadAndFootBaseAdapter) list.getAdapter()).getDataCount());
    }

    /**
     * Searches the tree depth-first. isShown needs the view and all its ancestors to be visible.
     * contentEquals compares the text as a CharSequence, so styled text still matches.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
