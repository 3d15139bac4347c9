/*
 * Drives WXPayEntryActivity with WeChat pay responses and checks what it does with each. errCode 0
 * for the order in currentOrderId reports that order to the local server, posts a GiftWallEvent
 * with its id and finishes the activity. errCode -2 shows a "Payment cancelled" toast, reports
 * nothing and also finishes. The test subscribes itself to EventBus to collect the posted order
 * ids.
 */
package com.galleza.ssvoice.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cyvozo.gift.giftwall.event.GiftWallEvent;
import com.quavatro.cyvozo.base.ui.AppContextProvider;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private final List<String> paidOrders = new ArrayList<>();

    /**
     * EventBus delivers each GiftWallEvent here by this method name, once setUp has registered the
     * test.
     */
    public void onEvent(GiftWallEvent event) {
        paidOrders.add(event.orderId);
    }

    @Before
    public void setUp() {
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        server.prepareDomains(RuntimeEnvironment.getApplication());
        // Registration comes after the domains are prepared and is undone in tearDown, so no test
        // leaves a subscriber on the shared default bus.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static PayResp payResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void aPaidWechatOrderIsReportedToTheServerAndRefreshesTheGiftWall() {
        // The order id is set on the static field before the activity is built; the server report
        // and the event below both carry this id.
        WXPayEntryActivity.currentOrderId = "order-9";
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();

        activity.onResp(payResp(0));

        LocalServerRule.awaitMain(() -> server.state().table("payment_status").containsKey("order-9"), 10_000);
        // The server records status_0 for the paid order, and exactly one event with its id
        // reached the subscriber.
        assertEquals("status_0", server.state().table("payment_status").get("order-9"));
        assertEquals("[order-9]", paidOrders.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCancelledPaymentOnlySaysSoAndCloses() {
        WXPayEntryActivity.currentOrderId = "order-10";
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();

        activity.onResp(payResp(-2));

        LocalServerRule.awaitMain(() -> ShadowToast.getLatestToast() != null, 5_000);
        assertEquals("Payment cancelled", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // Neither the server nor the subscriber hears of the cancelled order.
        assertFalse(server.state().table("payment_status").containsKey("order-10"));
        assertTrue(paidOrders.isEmpty());
        assertTrue(activity.isFinishing());
    }
}
