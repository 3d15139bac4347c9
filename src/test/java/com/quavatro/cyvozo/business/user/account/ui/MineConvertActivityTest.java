/*
 * Tests the lucky-point exchange screen against server state seeded for signed-in user 7201: 25
 * lucky points, one decoration entry and a stock of 5 Rose gifts. Each test opens the activity,
 * waits for the server's values to reach the views, clicks the hoe exchange image and then checks
 * both the shown texts and the server's hoes table. The numbers asserted fit ten points per hoe.
 * 25 points show 2 hoes, and exchanging them leaves 25 − 20 = 5. A balance of 4 is below one hoe,
 * so nothing is exchanged.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MineConvertActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), 7201);
        // Points are stored as a number under the uid string, the same key the hoes table is read
        // with later.
        server.state().table("lucky_points").put("7201", 25);
        server.state().table("decorates").put("list", new JSONArray()
                .put(new JSONObject().put("id", 31).put("decorate_name", "Star frame").put("duration", 7)
                        .put("exc_num", 3).put("exc_gift_name", "Rose")));
        server.state().table("gift_stock").put("7201:Rose", 5);
    }

    /** The screen shows the lucky points and decorations from the server; exchanging turns the points into hoes. */
    @Test
    public void exchangingTurnsLuckyPointsIntoHoes() {
        MineConvertActivity activity = Robolectric.buildActivity(MineConvertActivity.class).setup().visible().get();
        TextView points = activity.findViewById(R.id.tvLuckyCount);
        TextView hoes = activity.findViewById(R.id.tvMaxHoeCount);
        RecyclerView decorations = activity.findViewById(R.id.decorateConvertRecycle);
        // Both the points text and the one-entry decoration list must be filled before the hoe
        // count is read, so one condition waits for both.
        LocalServerRule.awaitMain(() -> "25".equals(points.getText().toString())
                && decorations.getAdapter().getItemCount() == 1, 10_000);
        assertEquals("2", hoes.getText().toString());

        activity.findViewById(R.id.ivCovertHoe).performClick();

        LocalServerRule.awaitMain(() -> "5".equals(points.getText().toString()), 10_000);
        // The server now holds 2 hoes for 7201, and the screen shows 0 more hoes, since 5 points
        // buy none.
        assertEquals(2, server.state().table("hoes").get("7201"));
        assertEquals("0", hoes.getText().toString());
    }

    /** With too few points the server refuses: the shown points stay and nothing is exchanged. */
    @Test
    public void tooFewPointsKeepTheBalance() {
        // This replaces setUp's 25 before the activity is built, so the screen loads the low
        // balance from the start.
        server.state().table("lucky_points").put("7201", 4);
        MineConvertActivity activity = Robolectric.buildActivity(MineConvertActivity.class).setup().visible().get();
        TextView points = activity.findViewById(R.id.tvLuckyCount);
        LocalServerRule.awaitMain(() -> "4".equals(points.getText().toString()), 10_000);

        activity.findViewById(R.id.ivCovertHoe).performClick();

        // Waiting for loading to end makes the balance check run after the refused request has
        // answered, not before it is sent.
        LocalServerRule.awaitMain(() -> !activity.activityViewModel.getLoading().getValue(), 10_000);
        assertEquals("4", points.getText().toString());
        // A missing entry, not a zero, shows that the server recorded no exchange.
        assertEquals(null, server.state().table("hoes").get("7201"));
    }
}
