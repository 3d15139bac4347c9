package com.quavatro.cyvozo.business.order.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The order screen opened by its route shows the server user's skill card with its price. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void theRouteOpensTheOrderWithTheServersSkillCard() throws Exception {
        server.state().table("users").put("8", new JSONObject().put("id", 8).put("nick", "Moon")
                .put("skill_card", new JSONObject().put("cards", new JSONArray().put(new JSONObject()
                        .put("top_id", 31).put("name", "Singing").put("status", 2).put("price", 120)
                        .put("skill_card_unit", "song")))).toString());
        server.signIn(RuntimeEnvironment.getApplication(), 7);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoOrder(from, 8, 31);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().visible().get();
        ViewGroup cards = order.findViewById(R.id.flow_layout);
        LocalServerRule.awaitMain(() -> cards.getChildCount() == 1, 10_000);

        assertEquals("Singing", ((TextView) cards.getChildAt(0)).getText().toString());
        // NumberFormatter shows prices in tenths.
        assertEquals("12.0币/song", ((TextView) order.findViewById(R.id.tv_skill_price)).getText().toString());
    }
}
