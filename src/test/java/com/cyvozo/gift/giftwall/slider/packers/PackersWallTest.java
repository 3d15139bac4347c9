package com.cyvozo.gift.giftwall.slider.packers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.GiftWallRoom;
import com.cyvozo.gift.giftwall.delegate.GiftWallDelegate;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gift wall's bag (its second top tab): the gifts the user holds, one chosen and sent from the bag. */
@RunWith(RobolectricTestRunner.class)
public class PackersWallTest {
    @Rule
    public GiftWallRoom room = new GiftWallRoom();
    private final LocalServerRule server = room.server;

    @Before
    public void setUp() throws Exception {
        room.putGift(11, "Rose", 10, 0);
        room.putGift(12, "Star", 50, 0);
    }

    @Test
    public void aPackedGiftSentFromTheBagLowersItsCountOnTheServer() throws Exception {
        server.state().table("bag").put("11", new JSONObject().put("count", 3).toString());
        server.state().table("bag").put("12", new JSONObject().put("count", 2).toString());
        GiftWallDelegate wall = room.openWall();
        wall.findViewById(R.id.packers_present_llyt).performClick();

        // The bag's own cell (the gift page lists the same gift), once the bag has loaded.
        PackersWallSliderContainer bag = Views.find(wall, PackersWallSliderContainer.class);
        View star = GiftWallRoom.cell(bag, "Star");
        assertEquals("2", ((TextView) star.findViewById(R.id.packer_count)).getText().toString());
        star.performClick();
        wall.findViewById(R.id.btn_gift_send).performClick();

        assertEquals(1, room.sent.size());
        assertEquals(12, room.sent.get(0).giftId);
        assertEquals(4, room.sent.get(0).sendType); // a bag gift
        LocalServerRule.awaitMain(() -> server.state().table("gift_sends").size() == 1, 10_000);
        assertEquals(1, new JSONObject(server.state().table("bag").get("12").toString()).getInt("count"));
        assertEquals(3, new JSONObject(server.state().table("bag").get("11").toString()).getInt("count"));
        assertEquals("100", server.state().table("wallet").get("gold"));
    }

    @Test
    public void anEmptyBagShowsItsNoticeAndSendsNothing() throws Exception {
        GiftWallDelegate wall = room.openWall();
        GiftWallRoom.cell(wall, "Rose"); // the gift page has loaded
        wall.findViewById(R.id.packers_present_llyt).performClick();

        PackersWallSliderContainer bag = Views.find(wall, PackersWallSliderContainer.class);
        View empty = bag.findViewById(R.id.packers_wall_container_default_llyt);
        LocalServerRule.awaitMain(() -> empty.getVisibility() == View.VISIBLE, 10_000);
        assertEquals(View.GONE, bag.findViewById(R.id.pager).getVisibility());
        assertFalse(wall.findViewById(R.id.btn_gift_send).isEnabled());
        wall.findViewById(R.id.btn_gift_send).performClick();
        assertTrue(room.sent.isEmpty());
    }
}
