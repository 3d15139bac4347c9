package com.quavatro.cyvozo.business.audio.audience.ui;

import static com.quavatro.cyvozo.testsupport.Views.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvozo.gift.giftwall.delegate.GiftWallDelegate;
import com.cyvozo.gift.giftwall.slider.intimate.IntimateWallSliderContainer;
import com.cyvozo.gift.giftwall.slider.packers.PackersWallSliderContainer;
import com.cyvozo.gift.giftwall.slider.vehicle.VehicleWallSliderContainer;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.TreeMap;

/**
 * Gifts in the voice room entered from the Home list (AudioRoomSeatsTest.enterFromHome: a balance of
 * 200, Gift 11 for 10, Gift 12 for 20, Gift 13 for 300): the operation bar's gift button, the wall
 * with its receiver picker and pages, the room's lanes.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomGiftTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private FragmentActivity room;

    /** Enters the room, opens the gift wall (hidden until then) with the gift button and picks Comet (seat 3). */
    private GiftWallDelegate openWall() throws Exception {
        room = (FragmentActivity) AudioRoomSeatsTest.enterFromHome(server);
        View seat = room.findViewById(R.id.linkUserView3);
        LocalServerRule.awaitMain(() -> shows(seat, "Comet"), 10_000);
        GiftWallDelegate wall = room.findViewById(R.id.giftwall_delegate);
        assertFalse(wall.isShown());
        Views.tap(room.findViewById(R.id.img_gift_dynamic));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(wall.isShown());
        View picker = wall.findViewById(R.id.sent_select);
        row(picker, "房主"); // the host
        Views.tap(row(picker, "3"));
        return wall;
    }

    /** The row in a list of the shown text view with this text, once it is there. */
    private static View row(View scope, String text) {
        View[] found = new View[1];
        LocalServerRule.awaitMain(() -> (found[0] = Views.withText(scope, text)) != null && found[0].isShown(), 10_000);
        View view = found[0];
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Waits, while the room's time runs on (its lanes tick), until the lanes show text. */
    private void awaitLanes(String text) {
        View lanes = room.findViewById(R.id.room_commercial_delegate);
        LocalServerRule.awaitMain(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return shows(lanes, text);
        }, 10_000);
    }

    private JSONObject lastSend(int count) throws Exception {
        LocalServerRule.awaitMain(() -> server.state().table("gift_sends").size() == count, 10_000);
        return new JSONObject(new TreeMap<>(server.state().table("gift_sends")).lastEntry().getValue().toString());
    }

    /** A gift sent to the user picked is charged, stored for him (his board's sender) and shown in the room. */
    @Test
    public void aGiftSentToAPickedUserIsChargedStoredForHimAndShown() throws Exception {
        GiftWallDelegate wall = openWall();
        Views.tap(row(wall, "Gift 12"));
        Views.tap(wall.findViewById(R.id.btn_gift_send));

        JSONObject send = lastSend(1);
        assertEquals(300, send.getInt("rcv"));
        assertEquals(100777, send.getInt("from"));
        assertEquals("180", server.state().table("wallet").get("gold"));
        LocalServerRule.awaitMain(() -> shows(wall, "180"), 10_000);
        awaitLanes("Moon → Comet: Gift 12");
    }

    @Test
    public void theSameGiftSentTwiceInARowShowsItsLaneReachingX2() throws Exception {
        GiftWallDelegate wall = openWall();
        Views.tap(row(wall, "Gift 11"));
        Views.tap(wall.findViewById(R.id.btn_gift_send));
        awaitLanes("Moon → Comet: Gift 11");
        assertTrue(shows(room.findViewById(R.id.room_commercial_delegate), " x1"));
        Views.tap(wall.findViewById(R.id.btn_gift_send));
        awaitLanes(" x2");
    }

    /** The bag page lists the user's bag; a gift sent from it lowers its count on the server, and no gold is paid. */
    @Test
    public void theBagPageListsTheUsersBagAndSendsFromIt() throws Exception {
        server.state().table("bag").put("11", new JSONObject().put("count", 3).toString());
        server.state().table("bag").put("12", new JSONObject().put("count", 2).toString());
        GiftWallDelegate wall = openWall();
        Views.tap(wall.findViewById(R.id.packers_present_llyt));

        PackersWallSliderContainer bag = Views.find(wall, PackersWallSliderContainer.class);
        View held = row(bag, "Gift 12");
        assertEquals("2", ((TextView) held.findViewById(R.id.packer_count)).getText().toString());
        assertTrue(shows(bag, "Gift 11"));
        Views.tap(held);
        Views.tap(wall.findViewById(R.id.btn_gift_send));

        assertEquals(4, lastSend(1).getInt("gt")); // a bag gift
        assertEquals(1, new JSONObject(server.state().table("bag").get("12").toString()).getInt("count"));
        assertEquals("200", server.state().table("wallet").get("gold"));
    }

    @Test
    public void anEmptyBagShowsItsNoticeAndSendsNothing() throws Exception {
        GiftWallDelegate wall = openWall();
        row(wall, "Gift 11"); // the gift page has loaded
        Views.tap(wall.findViewById(R.id.packers_present_llyt));

        PackersWallSliderContainer bag = Views.find(wall, PackersWallSliderContainer.class);
        View empty = bag.findViewById(R.id.packers_wall_container_default_llyt);
        LocalServerRule.awaitMain(() -> empty.getVisibility() == View.VISIBLE, 10_000);
        assertFalse(wall.findViewById(R.id.btn_gift_send).isEnabled());
        Views.tap(wall.findViewById(R.id.btn_gift_send));
        Thread.sleep(300);
        assertTrue(server.state().table("gift_sends").isEmpty());
    }

    /** A gift above the balance is refused: the charge opens and nothing is charged. */
    @Test
    public void aGiftAboveTheBalanceIsRefusedAndNothingIsCharged() throws Exception {
        GiftWallDelegate wall = openWall();
        Views.tap(row(wall, "Gift 13"));
        Views.tap(wall.findViewById(R.id.btn_gift_send));

        LocalServerRule.awaitMain(() -> room.getSupportFragmentManager().findFragmentByTag("recharge_dialog") != null, 10_000);
        assertEquals("200", server.state().table("wallet").get("gold"));
        assertTrue(server.state().table("gift_sends").isEmpty());
    }

    @Test
    public void withoutAGiftListTheSendButtonSendsNothing() throws Exception {
        server.state().flags.put("gift_error", "true");
        GiftWallDelegate wall = openWall();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Views.tap(wall.findViewById(R.id.btn_gift_send));
        Thread.sleep(300);
        assertTrue(server.state().table("gift_sends").isEmpty());
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) wall.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /** The vehicle page (the wall's third top tab) lists the user's vehicle gifts; one sent is taken from them. */
    @Test
    public void aVehicleChosenOnItsPageIsSentFromTheUsersVehicles() throws Exception {
        server.state().table("gifts").put("31", new JSONObject().put("id", 31).put("name", "Red car")
                .put("gold", 300).put("type", 0).put("duration", 3 * 24 * 3600).toString());
        server.state().table("gifts").put("32", new JSONObject().put("id", 32).put("name", "Blue car")
                .put("gold", 500).put("type", 0).put("duration", 24 * 3600).toString());
        server.state().table("vehicle_gifts").put("31", "2");
        server.state().table("vehicle_gifts").put("32", "1");
        GiftWallDelegate wall = openWall();
        Views.tap(wall.findViewById(R.id.vehicle_present_llyt));

        View blue = row(Views.find(wall, VehicleWallSliderContainer.class), "Blue car");
        assertEquals("1天", ((TextView) blue.findViewById(R.id.txt_gift_name)).getText().toString());
        Views.tap(blue);
        Views.tap(wall.findViewById(R.id.btn_gift_send));

        assertEquals(6, lastSend(1).getInt("gt")); // a vehicle gift
        assertEquals("0", server.state().table("vehicle_gifts").get("32"));
        assertEquals("2", server.state().table("vehicle_gifts").get("31"));
        assertEquals("200", server.state().table("wallet").get("gold"));
    }

    /** The intimate page (the wall's last top tab), explained on the first visit, sends the room's intimate gifts. */
    @Test
    public void anIntimateGiftChosenOnItsPageIsSentAndPaid() throws Exception {
        server.state().table("gifts").put("22", new JSONObject().put("id", 22).put("name", "Bond Star").put("gold", 30)
                .put("gold_type", 1).put("type", 0).put("busi_type", 1314).toString());
        GiftWallDelegate wall = openWall();
        Views.tap(wall.findViewById(R.id.intimate_present_llyt));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        IntimateWallSliderContainer page = Views.find(wall, IntimateWallSliderContainer.class);
        Views.tap(row(page, "Bond Star"));
        Views.tap(wall.findViewById(R.id.btn_gift_send));

        assertEquals(22, lastSend(1).getInt("gift_id"));
        assertEquals("170", server.state().table("wallet").get("gold"));
    }

    @Test
    public void withoutIntimateGiftsNothingCanBeSent() throws Exception {
        GiftWallDelegate wall = openWall();
        row(wall, "Gift 11"); // the gift page has loaded
        Views.tap(wall.findViewById(R.id.intimate_present_llyt));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wall.findViewById(R.id.btn_gift_send).isEnabled());
        Views.tap(wall.findViewById(R.id.btn_gift_send));
        Thread.sleep(300);
        assertTrue(server.state().table("gift_sends").isEmpty());
    }
}
