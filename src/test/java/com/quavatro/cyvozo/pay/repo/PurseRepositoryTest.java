package com.quavatro.cyvozo.pay.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galleza.common.gmpay.GmPay;
import com.galleza.common.gmpay.callback.PayCallback;
import com.galleza.common.gmpay.wechat.wxpay.WXPay;
import com.galleza.common.gmpay.wechat.wxpay.WechatRequest;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.pay.entity.PayGearsResult;
import com.quavatro.cyvozo.pay.entity.PaymentWechat;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class PurseRepositoryTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void gears() throws Exception {
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        server.prepareDomains(RuntimeEnvironment.getApplication());
        server.state().table("pay_gears").put("11", new JSONObject().put("id", 11).put("num", 60).put("pay_money", 600).put("charge_type", 0));
        server.state().table("pay_gears").put("12", new JSONObject().put("id", 12).put("num", 300).put("pay_money", 3000).put("charge_type", 0));
        server.state().table("pay_gears").put("21", new JSONObject().put("id", 21).put("num", 1000).put("pay_money", 100).put("charge_type", 1));
        server.state().flags.put("pay_default_gear", "12");
    }

    private static <T> T await(Observable<T> request) {
        List<T> out = new ArrayList<>();
        request.subscribe(out::add);
        LocalServerRule.awaitMain(() -> !out.isEmpty(), 10_000);
        return out.get(0);
    }

    @Test
    public void theWalletGetsItsGearsAndAWechatOrderStaysUnpaidWithoutWechat() {
        PayGearsResult gears = await(PurseRepository.INSTANCE.getPayGears(0));
        assertEquals(2, gears.getPayGears().size());
        assertEquals(60, gears.getPayGears().get(0).getNum());
        assertEquals(12, gears.getDefChargeGearId());

        PaymentWechat order = await(PurseRepository.INSTANCE.createWechatPayment(12, 0));
        assertEquals("order-1", order.getOrder());
        assertTrue(server.state().table("payment_orders").get("order-1").toString().contains("\"manner\":\"weixin\""));

        List<String> outcome = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GmPay.pay(WXPay.getInstance(), activity, new WechatRequest(), new PayCallback() {
            @Override
            public void onSuccess() {
                outcome.add("paid");
            }

            @Override
            public void onFailure(int code, String message) {
                outcome.add("failed " + code);
            }

            @Override
            public void onCancel() {
                outcome.add("cancelled");
            }
        });
        assertEquals("[failed -1]", outcome.toString());
        assertTrue(server.state().table("payment_orders").get("order-1").toString().contains("\"status\":\"created\""));
    }

    @Test
    public void anUnknownGearCreatesNoOrder() {
        PaymentWechat order = await(PurseRepository.INSTANCE.createWechatPayment(99, 0));
        assertEquals(1003, order.dm_error);
        assertTrue(server.state().table("payment_orders").isEmpty());
    }
}
