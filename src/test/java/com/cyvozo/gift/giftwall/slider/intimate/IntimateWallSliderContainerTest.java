package com.cyvozo.gift.giftwall.slider.intimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

@RunWith(RobolectricTestRunner.class)
/** The gift wall's intimate page (its last top tab): the room's intimate gifts, chosen and sent. */
public class IntimateWallSliderContainerTest {
    @Rule
    public GiftWallRoom room = new GiftWallRoom();
    private final LocalServerRule server = room.server;

    @Before
    public void setUp() throws Exception {
        room.putGift(11, "Rose", 10, 0);
        room.putGift(21, "Bond Ring", 20, 1314);
        room.putGift(22, "Bond Star", 30, 1314);
    }

    @Test
    public void anIntimateGiftChosenOnItsPageIsSentAndPaid() throws Exception {
        GiftWallDelegate wall = room.openWall();
        wall.findViewById(R.id.intimate_present_llyt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the first visit explains the intimate gifts once
        android.app.Dialog about = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(about != null && about.isShowing());
        about.dismiss();

        // the gift on the intimate page (the gift page lists it too)
        IntimateWallSliderContainer page = Views.find(wall, IntimateWallSliderContainer.class);
        assertTrue(page.isShown());
        GiftWallRoom.cell(page, "Bond Star").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        wall.findViewById(R.id.btn_gift_send).performClick();

        assertEquals(1, room.sent.size());
        assertEquals(22, room.sent.get(0).giftId);
        LocalServerRule.awaitMain(() -> server.state().table("gift_sends").size() == 1, 10_000);
        JSONObject send = new JSONObject(server.state().table("gift_sends").values().iterator().next().toString());
        assertEquals(22, send.getInt("gift_id"));
        assertEquals("70", server.state().table("wallet").get("gold"));
    }

    @Test
    public void withoutIntimateGiftsNothingCanBeSent() throws Exception {
        server.state().table("gifts").remove("21");
        server.state().table("gifts").remove("22");
        GiftWallDelegate wall = room.openWall();
        GiftWallRoom.cell(wall, "Rose"); // the gift page has loaded
        wall.findViewById(R.id.intimate_present_llyt).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        wall.findViewById(R.id.btn_gift_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.sent.isEmpty());
        assertTrue(server.state().table("gift_sends").isEmpty());
    }
}
