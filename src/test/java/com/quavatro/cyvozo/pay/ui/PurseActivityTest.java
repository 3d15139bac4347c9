/*
 * Tests the wallet screen and the recharge dialog against the local server's wallet, payment gears
 * and payment tables. setUp starts the app and seeds a gold balance of 1250, two gears and a
 * default gear flag. The first test reaches the wallet from the finance page, pays with the second
 * gear through an installed payment app and expects a failure toast and an order that stays in the
 * created state, then switches to a channel whose app is absent. The second test opens the
 * recharge dialog through the charge service with no payment app installed and expects a refusal
 * and no order.
 */
package com.quavatro.cyvozo.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.user.account.ui.finance.FinanceActivity;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The wallet screen (from the finance page) and the recharge dialog (from the charge service), with the server's wallet and gears. */
@RunWith(RobolectricTestRunner.class)
public class PurseActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Starts the app against the local server before the tables are filled; later screens read
        // them over HTTP.
        server.startApp(app);
        server.state().table("wallet").put("gold", "1250");
        // Gears 11 and 12 are the only two, so the list shows two rows and the second row is gear
        // 12, the charge_id the order is checked for.
        server.state().table("pay_gears").put("11", new JSONObject().put("id", 11).put("num", 60).put("pay_money", 600).put("charge_type", 0).toString());
        server.state().table("pay_gears").put("12", new JSONObject().put("id", 12).put("num", 300).put("pay_money", 3000).put("charge_type", 0).toString());
        // The default gear is 11, so tapping the second row really changes the selection.
        server.state().flags.put("pay_default_gear", "11");
    }

    /**
     * Idles the main looper so pending toasts are shown, then reads the text through R.id.message
     * in the toast's view; returns null when no toast was shown.
     */
    private static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void showsTheWalletAWechatPaymentStaysUnpaidAndAlipayIsPicked() throws Exception {
        // Installs a package under this name so the default payment channel finds its app.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        FinanceActivity finance = Robolectric.buildActivity(FinanceActivity.class).setup().get();
        finance.findViewById(R.id.diamond_recharge_button).performClick();
        // The finance button starts the wallet screen; the captured intent is used to build it, so
        // any extras the finance page sets reach it.
        Intent intent = shadowOf(finance).getNextStartedActivity();
        PurseActivity purse = Robolectric.buildActivity(PurseActivity.class, intent).setup().visible().get();
        RecyclerView gears = purse.findViewById(R.id.gears_recycler_view);
        TextView balance = purse.findViewById(R.id.diamond_count);
        // Waits until both gears have loaded and the server's balance of 1250 is displayed.
        LocalServerRule.awaitMain(() -> gears.getAdapter() != null && gears.getAdapter().getItemCount() == 2
                && "1250".equals(balance.getText().toString()), 10_000);

        Views.tap(gears.getChildAt(1));
        Views.tap(purse.findViewById(R.id.recharge_button));
        // String.valueOf turns a missing toast into "null", which keeps the condition false
        // instead of throwing while waiting.
        LocalServerRule.awaitMain(() -> String.valueOf(lastToast()).startsWith("支付失败(-1)"), 10_000);
        // The failed payment leaves order-1 in the created state with no payment status and an
        // unchanged balance, on the server and on screen.
        JSONObject order = new JSONObject(server.state().table("payment_orders").get("order-1").toString());
        assertEquals(12, order.getInt("charge_id"));
        assertEquals("created", order.getString("status"));
        assertTrue(server.state().table("payment_status").isEmpty());
        assertEquals("1250", server.state().table("wallet").get("gold"));
        assertEquals("1250", balance.getText().toString());

        // more ways to pay: Alipay, which is not installed
        Views.tap(purse.findViewById(R.id.channel_more));
        Views.tap(purse.findViewById(R.id.channel_alipay));
        // Lets one second of main-thread work run after the channel is picked, before paying.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Views.tap(purse.findViewById(R.id.recharge_button));
        assertEquals("您还未安装支付宝客户端", lastToast());
    }

    @Test
    public void theRechargeDialogRefusesToPayWithoutWechat() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Registers the charge service the way the start does once consent is given; without it
        // ServiceCenter has nothing to open.
        new com.quavatro.cyvozo.business.commercial.pay.PayComponent().onAttach(app); // as the start does after consent
        ServiceCenter.get(ChargeService.class).openCharge(host, "live", "click_charge");
        shadowOf(Looper.getMainLooper()).idle();
        // The charge service shows the dialog under the tag "recharge_dialog".
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("recharge_dialog");
        View root = dialog.getView();
        RecyclerView gears = root.findViewById(R.id.gears_recycler_view);
        LocalServerRule.awaitMain(() -> gears.getAdapter() != null && gears.getAdapter().getItemCount() == 2
                && "1250".equals(((TextView) root.findViewById(R.id.diamond_num)).getText().toString()), 10_000);

        Views.tap(root.findViewById(R.id.recharge_button));
        assertEquals("您还未安装微信客户端", lastToast());
        // No payment app is installed in this test, so the refusal happens before any order
        // reaches the server.
        assertTrue(server.state().table("payment_orders").isEmpty());
    }
}
