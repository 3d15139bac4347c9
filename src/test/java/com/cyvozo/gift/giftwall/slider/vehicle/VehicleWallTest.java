package com.cyvozo.gift.giftwall.slider.vehicle;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.GiftWallRoom;
import com.cyvozo.gift.giftwall.delegate.GiftWallDelegate;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gift wall's vehicle page (its third top tab): the user's vehicle gifts, one chosen and sent. */
@RunWith(RobolectricTestRunner.class)
public class VehicleWallTest {
    @Rule
    public GiftWallRoom room = new GiftWallRoom();
    private final LocalServerRule server = room.server;

    @Test
    public void aVehicleChosenOnItsPageIsSentFromTheUsersVehicles() throws Exception {
        server.state().table("gifts").put("31", new JSONObject().put("id", 31).put("name", "Red car")
                .put("gold", 300).put("type", 0).put("duration", 3 * 24 * 3600).toString());
        server.state().table("gifts").put("32", new JSONObject().put("id", 32).put("name", "Blue car")
                .put("gold", 500).put("type", 0).put("duration", 24 * 3600).toString());
        server.state().table("vehicle_gifts").put("31", "2");
        server.state().table("vehicle_gifts").put("32", "1");
        GiftWallDelegate wall = room.openWall();
        wall.findViewById(R.id.vehicle_present_llyt).performClick();

        // The vehicle page's own cell (the gift page lists the same gift), once its load is shown.
        VehicleWallSliderContainer page = Views.find(wall, VehicleWallSliderContainer.class);
        View blue = GiftWallRoom.cell(page, "Blue car");
        assertEquals("1天", ((TextView) blue.findViewById(R.id.txt_gift_name)).getText().toString());
        blue.performClick();
        wall.findViewById(R.id.btn_gift_send).performClick();

        assertEquals(1, room.sent.size());
        assertEquals(32, room.sent.get(0).giftId);
        assertEquals(6, room.sent.get(0).sendType); // a vehicle gift
        LocalServerRule.awaitMain(() -> server.state().table("gift_sends").size() == 1, 10_000);
        assertEquals("0", server.state().table("vehicle_gifts").get("32"));
        assertEquals("2", server.state().table("vehicle_gifts").get("31"));
        assertEquals("100", server.state().table("wallet").get("gold"));
    }
}
