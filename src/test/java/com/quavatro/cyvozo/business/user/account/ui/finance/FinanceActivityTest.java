/*
 * Opens the wallet screen the way a caller does. Launcher.start runs on a plain host activity, the
 * Intent it fires is captured, and FinanceActivity is built from that Intent. The test server's
 * "wallet" table seeds the balance. The test then checks the two shown numbers, and checks that
 * the diamond button starts PurseActivity carrying the charge type and the source tag passed to
 * the launcher.
 */
package com.quavatro.cyvozo.business.user.account.ui.finance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallet screen, opened as the mine tab's wallet card does (FinanceActivity.Launcher.start). */
@RunWith(RobolectricTestRunner.class)
public class FinanceActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() {
        server.signIn(RuntimeEnvironment.getApplication(), 7641);
        // Gold 120 is expected verbatim in diamond_num.
        server.state().table("wallet").put("gold", 120);
        // Silver 30 is expected as "3.0" in coin_num: 30 tenths divided by ten is 3.0.
        server.state().table("wallet").put("silver", 30);
    }

    /** The screen shows the balance from the server (coins in tenths); the diamond button opens the diamond purse. */
    @Test
    public void showsTheBalanceAndOpensTheDiamondPurse() {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        FinanceActivity.Launcher.start(mine, "", "click_charge");
        // Robolectric records activities started from mine instead of running them, so the Intent
        // is taken from the shadow and the activity is built by hand next.
        Intent intent = shadowOf(mine).getNextStartedActivity();
        Activity finance = Robolectric.buildActivity(FinanceActivity.class, intent).setup().visible().get();
        TextView diamonds = finance.findViewById(R.id.diamond_num);
        // The diamond text reaching "120" marks the balance as applied; the coin text is read only
        // after that wait.
        LocalServerRule.awaitMain(() -> "120".equals(diamonds.getText().toString()), 10_000);
        assertEquals("3.0", ((TextView) finance.findViewById(R.id.coin_num)).getText().toString());

        finance.findViewById(R.id.diamond_recharge_button).performClick();

        Intent purse = shadowOf(finance).getNextStartedActivity();
        assertEquals("com.quavatro.cyvozo.pay.ui.PurseActivity", purse.getComponent().getClassName());
        assertEquals("diamond", purse.getStringExtra("extra_charge_type"));
        // "click_charge" was passed to Launcher.start, so it must survive from FinanceActivity's
        // intent into PurseActivity's "extra_type" extra.
        assertEquals("click_charge", purse.getStringExtra("extra_type"));
    }
}
