/*
 * Seeds two pay gears and a default-gear flag on the local server, then drives ChargePresenter
 * through a minimal PayView whose callbacks only record into two lists. Loading the channel's
 * packages and paying both answer asynchronously. Each step therefore polls its list with
 * awaitMain before asserting, and the last checks read the server's order tables directly.
 */
package com.quavatro.cyvozo.business.commercial.pay.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.commercial.pay.PayContract;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.model.ChargeModel;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.user.account.UserAccountResultModel;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The charge page lists the server's packages; paying creates an order that stays unpaid (no WeChat here). */
@RunWith(RobolectricTestRunner.class)
public class ChargePresenterTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void packagesAreListedAndAPaidTapLeavesTheOrderUnpaid() throws Exception {
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        server.prepareDomains(RuntimeEnvironment.getApplication());
        // Gear 11 gives 60 for 600 with an empty desc, and gear 12 gives 300 for 3000 marked
        // "hot". The assertions below expect them listed in that order.
        server.state().table("pay_gears").put("11", new JSONObject().put("id", 11).put("num", 60).put("pay_money", 600).put("desc", "").toString());
        server.state().table("pay_gears").put("12", new JSONObject().put("id", 12).put("num", 300).put("pay_money", 3000).put("desc", "hot").toString());
        // The flag's "12" is what the presenter is expected to report back as defalut_id.
        server.state().flags.put("pay_default_gear", "12");

        final List<PaymentInfoListModel> listed = new ArrayList<>();
        final List<String> ended = new ArrayList<>();
        // setDiamondPackage keeps each package list it receives. dismissLoadingDialog is taken as
        // the end of the order request, and "order" only marks that it ran.
        PayContract.PayView view = new PayContract.PayView() {
            @Override
            public void setUserAccount(UserAccountResultModel account) {
            }

            @Override
            public void setDiamondPackage(PaymentInfoListModel diamondPackage) {
                listed.add(diamondPackage);
            }

            @Override
            public void dismissLoadingDialog() {
                ended.add("order");
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChargePresenter presenter = new ChargePresenter(activity, view, new ChargeModel());

        presenter.setPayChannel("0");
        // setPayChannel starts the package request. The list stays empty until the view is called,
        // and the wait gives up after 10 000 ms.
        LocalServerRule.awaitMain(() -> !listed.isEmpty(), 10_000);
        PaymentInfoListModel packages = listed.get(0);
        assertEquals(2, packages.payments.size());
        assertEquals(60, packages.payments.get(0).num);
        assertEquals("hot", packages.payments.get(1).desc);
        assertEquals(12, packages.defalut_id);

        // No payment client runs in the test, so the order created here is expected to keep status
        // "created" and no payment status is recorded. It is the server's first order, keyed
        // "order-1".
        presenter.pay(12, "weixin", "", "");
        LocalServerRule.awaitMain(() -> !ended.isEmpty(), 10_000);
        assertTrue(server.state().table("payment_orders").get("order-1").toString().contains("\"status\":\"created\""));
        assertTrue(server.state().table("payment_status").isEmpty());
    }
}
