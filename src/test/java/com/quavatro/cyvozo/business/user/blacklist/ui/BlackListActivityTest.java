/*
 * Checks the blocked-users screen for user 7301 against the test server's "blacks" table, keyed
 * "blocker:blocked", with the blocked user's nick taken from "users". Clicking the row's action
 * must remove the entry on the server, empty the adapter and show the empty view.
 */
package com.quavatro.cyvozo.business.user.blacklist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), 7301);
        server.state().table("users").put("7302", new JSONObject().put("id", 7302).put("nick", "Ada").toString());
        // The value is never read; only the key's presence is checked after unblocking.
        server.state().table("blacks").put("7301:7302", 1L);
    }

    /** The screen lists the blocked users from the server; unblocking takes the user off the list there and here. */
    @Test
    public void unblockingTakesTheUserOffTheList() {
        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.user_list);
        // Waits for both the adapter count and a laid-out child, since the row is read with
        // getChildAt next.
        LocalServerRule.awaitMain(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1, 10_000);
        View row = list.getChildAt(0);
        assertEquals("Ada", ((TextView) row.findViewById(R.id.user_list_name)).getText().toString());

        row.findViewById(R.id.user_list_action).performClick();

        // The adapter reaching zero is waited on first; the server key and the empty view are then
        // checked at once.
        LocalServerRule.awaitMain(() -> list.getAdapter().getItemCount() == 0, 10_000);
        assertFalse(server.state().table("blacks").containsKey("7301:7302"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_list_empty).getVisibility());
    }
}
