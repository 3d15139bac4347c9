package com.quavatro.cyvozo.business.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.user.account.UserProfileActivity;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.pay.silver.SilverPayDialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The order screen shows the server user's skill card with its price; an order placed there goes to the silver pay dialog. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() throws Exception {
        server.state().table("users").put("7", new JSONObject().put("id", 7).put("nick", "Me").toString());
        server.state().table("users").put("8", new JSONObject().put("id", 8).put("nick", "Moon").put("order_status", 1)
                .put("skill_card", new JSONObject().put("cards", new JSONArray().put(new JSONObject()
                        .put("top_id", 31).put("name", "Singing").put("status", 2).put("price", 120)
                        .put("skill_card_unit", "song")))).toString());
        server.signIn(RuntimeEnvironment.getApplication(), 7);
    }

    private static Activity openOrder(Intent intent) {
        Activity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().visible().get();
        ViewGroup cards = order.findViewById(R.id.flow_layout);
        LocalServerRule.awaitMain(() -> cards.getChildCount() == 1, 10_000);
        return order;
    }

    @Test
    public void theRouteOpensTheOrderWithTheServersSkillCard() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoOrder(from, 8, 31);
        Activity order = openOrder(shadowOf(from).getNextStartedActivity());
        ViewGroup cards = order.findViewById(R.id.flow_layout);

        assertEquals("Singing", ((TextView) cards.getChildAt(0)).getText().toString());
        // NumberFormatter shows prices in tenths.
        assertEquals("12.0币/song", ((TextView) order.findViewById(R.id.tv_skill_price)).getText().toString());
    }

    /** Opened with no card named, the order starts on the first card and shows its price. */
    @Test
    public void withoutANamedCardTheFirstCardIsPriced() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoOrder(from, 8, -1);
        Activity order = openOrder(shadowOf(from).getNextStartedActivity());

        assertEquals("12.0币/song", ((TextView) order.findViewById(R.id.tv_skill_price)).getText().toString());
    }

    /** The profile's Order button opens the order; placing it stores it and the pay dialog, short of coins, charges nothing. */
    @Test
    public void anOrderFromTheProfileIsStoredAndAShortBalancePaysNothing() throws Exception {
        server.state().table("wallet").put("silver", "50");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoUserProfile(from, 8);
        Activity profile = Robolectric.buildActivity(UserProfileActivity.class, shadowOf(from).getNextStartedActivity()).setup().visible().get();
        View orderButton = profile.findViewById(R.id.user_action_order);
        TextView name = profile.findViewById(R.id.user_name);
        // The layout shows the button before the profile arrives (a tap then finds no card and does
        // nothing): wait for the server's profile (its name, its order state and lit card come together).
        LocalServerRule.awaitMain(() -> "Moon".contentEquals(name.getText()) && orderButton.getVisibility() == View.VISIBLE, 10_000);
        orderButton.performClick();
        Intent[] next = new Intent[1];
        LocalServerRule.awaitMain(() -> (next[0] = shadowOf(profile).getNextStartedActivity()) != null, 10_000);

        Activity order = openOrder(next[0]);
        order.findViewById(R.id.btn_order_commit).performClick();
        LocalServerRule.awaitMain(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the pay dialog follows the purse by half a second
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown instanceof SilverPayDialog && shown.isShowing();
        }, 10_000);
        JSONObject placed = new JSONObject(server.state().table("orders").get("order-1").toString());
        assertEquals(7, placed.getInt("boss_uid"));
        assertEquals(120, placed.getInt("pay"));

        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.low_balance_waring).getVisibility());
        pay.findViewById(R.id.action_button).performClick();
        assertTrue(server.state().table("silver_bills").isEmpty());
        assertEquals("50", server.state().table("wallet").get("silver"));
    }
}
