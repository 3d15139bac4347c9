/*
 * Tests the live-notification screen: it is started through DMGT.gotoNotifications and lists only
 * the users the signed-in user follows, each with a switch whose state the server stores. Tests
 * seed "users" and "follows" rows keyed "follower:followed". They build the activity from the
 * intent Robolectric records and lay out its list so rows exist. Then they click a row's switch
 * and watch the "live_notify_off" table and the switch state.
 */
package com.quavatro.cyvozo.business.main.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live-notification screen (DMGT.gotoNotifications): the users one follows, each with a switch kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    /**
     * Supplies the replacement server and its tables.
     */
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void listsTheFollowedUsersAndTurningASwitchOffIsKeptByTheServer() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), 8401);
        server.state().table("users").put("8402", new JSONObject().put("id", 8402).put("nick", "Ivo").toString());
        server.state().table("users").put("8403", new JSONObject().put("id", 8403).put("nick", "Not followed").toString());
        // Only 8402 is followed; 8403 exists but must not appear, as the item count of one checks.
        server.state().table("follows").put("8401:8402", true);

        // A plain activity acts as the caller; the intent it starts builds NotificationActivity.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoNotifications(home);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        RecyclerView list = activity.findViewById(R.id.notify_fans_list);
        LocalServerRule.awaitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10_000);
        // Without a measure and layout the list binds no rows and findViewHolderForAdapterPosition
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ivo", ((TextView) row.findViewById(R.id.notify_fans_item_name)).getText().toString());
        // The empty view stays hidden once a row exists.
        assertEquals(View.GONE, activity.findViewById(R.id.notify_fans_empty).getVisibility());

        ToggleButton toggle = row.findViewById(R.id.notify_fans_item_switch);
        // The switch starts on because no "live_notify_off" row exists for this pair.
        assertEquals(true, toggle.isChecked());
        toggle.performClick();
        // Turning the switch off is stored as a "live_notify_off" row under the same
        // "follower:followed" key.
        LocalServerRule.awaitMain(() -> server.state().table("live_notify_off").containsKey("8401:8402"), 10_000);
        assertFalse(toggle.isChecked());
    }

    /** The user was unfollowed meanwhile: the server refuses the switch and the row turns back on. */
    @Test
    public void aRefusedSwitchTurnsBackOn() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), 8401);
        server.state().table("users").put("8402", new JSONObject().put("id", 8402).put("nick", "Ivo").toString());
        server.state().table("follows").put("8401:8402", true);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoNotifications(home);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.notify_fans_list);
        LocalServerRule.awaitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10_000);
        // The follow is removed after the list has loaded but before the click, so the row is
        // still shown when the server refuses the change.
        server.state().table("follows").remove("8401:8402");
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notify_fans_item_switch).performClick();

        // Each poll lays the list out again, since the row may be rebound or replaced after the
        // refusal, and a holder exists only after layout.
        LocalServerRule.awaitMain(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 2000);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
            return holder != null && ((ToggleButton) holder.itemView.findViewById(R.id.notify_fans_item_switch)).isChecked();
        }, 10_000);
        // A refused change leaves no "off" row on the server.
        assertFalse(server.state().table("live_notify_off").containsKey("8401:8402"));
    }
}
