package com.cyvozo.gift.giftwall.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.GiftWallRoom;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftWallTest {
    @Rule
    public GiftWallRoom room = new GiftWallRoom();
    private final LocalServerRule server = room.server;

    @Before
    public void setUp() throws Exception {
        room.putGift(11, "Rose", 10, 0);
        room.putGift(12, "Star", 50, 0);
    }

    @Test
    public void aGiftChosenOnTheWallIsSentAndPaidOnTheServer() throws Exception {
        GiftWallDelegate wall = room.openWall();
        GiftWallRoom.cell(wall, "Star").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        wall.findViewById(R.id.btn_gift_send).performClick();

        assertEquals(1, room.sent.size());
        assertEquals(12, room.sent.get(0).giftId);
        LocalServerRule.awaitMain(() -> server.state().table("gift_sends").size() == 1, 10_000);
        JSONObject send = new JSONObject(server.state().table("gift_sends").values().iterator().next().toString());
        assertEquals(12, send.getInt("gift_id"));
        assertEquals(50, send.getInt("cost"));
        assertEquals("50", server.state().table("wallet").get("gold"));
    }

    @Test
    public void withoutAGiftListTheSendButtonSendsNothing() throws Exception {
        server.state().flags.put("gift_error", "true");
        GiftWallDelegate wall = room.openWall();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        wall.findViewById(R.id.btn_gift_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(room.sent.isEmpty());
        assertTrue(server.state().table("gift_sends").isEmpty());
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) wall.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void withTooLittleGoldTheChargeOpensAndTheServerChargesNothing() throws Exception {
        server.state().table("wallet").put("gold", "30");
        GiftWallDelegate wall = room.openWall();
        GiftWallRoom.cell(wall, "Star").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        wall.findViewById(R.id.btn_gift_send).performClick();

        LocalServerRule.awaitMain(() -> room.activity.getSupportFragmentManager()
                .findFragmentByTag("recharge_dialog") != null, 10_000);
        assertEquals("30", server.state().table("wallet").get("gold"));
        assertTrue(server.state().table("gift_sends").isEmpty());
    }
}
