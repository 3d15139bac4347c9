/*
 * Drives the silver-coin payment dialog under Robolectric against the local server rule. The show
 * helper builds a dialog with one fixed pay info and a chosen purse balance, shows it and records
 * every listener callback in the shared events list. The test then checks two cases in order: a
 * low balance (warning visible, button asks for a recharge) and an affordable one (price text,
 * warning hidden, server wallet debited). Both dialogs write to the same list, so the recharge
 * check reads index 0 while the payment check searches with contains.
 */
package com.quavatro.cyvozo.pay.silver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galleza.android.wallet.entity.PurseData;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SilverPayDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * Each listener callback appends one string in call order, so the first dialog's click is the
     * first entry.
     */
    private final List<String> events = new ArrayList<>();

    private SilverPayDialog show(Activity activity, int balance) {
        // The last argument is the current epoch second plus 600, a moment ten minutes ahead;
        // every other value is fixed, so both dialogs describe the same order.
        SilverPayInfo info = new SilverPayInfo(9, "biz-1", 300, 1_700_000_000L, 30, 1, 4, "signed",
                System.currentTimeMillis() / 1000 + 600);
        SilverPayDialog dialog = new SilverPayDialog(activity, new PurseData(0, 0, balance), info, new SilverPayDialog.PayListener() {
            @Override
            public void onPayStart() {
                events.add("start");
            }

            @Override
            public void onPayResult(int errorCode, String message) {
                // Results are recorded as "code message", so a success with message bill-1 appears
                // as "0 bill-1".
                events.add(errorCode + " " + message);
            }

            @Override
            public void onBackPressed() {
                events.add("back");
            }

            @Override
            public void onRecharge() {
                events.add("recharge");
            }
        });
        dialog.show();
        // Runs the main-thread work queued by show() before the caller queries the dialog's views.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void aLowBalanceAsksForARechargeAndEnoughCoinsPayTheOrder() {
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        server.prepareDomains(RuntimeEnvironment.getApplication());
        // The server wallet starts at 1000 silver; a successful payment is expected to leave 700.
        server.state().table("wallet").put("silver", "1000");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SilverPayDialog poor = show(activity, 100);
        assertEquals(View.VISIBLE, poor.findViewById(R.id.low_balance_waring).getVisibility());
        poor.findViewById(R.id.action_button).performClick();
        assertEquals("recharge", events.get(0));
        // Cancelled so that the second dialog's views and callbacks are checked on their own.
        poor.cancel();

        SilverPayDialog dialog = show(activity, 1000);
        assertEquals("30.0币", ((TextView) dialog.findViewById(R.id.pay_num)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.low_balance_waring).getVisibility());
        // Advances the main looper by one second so time-based work queued by the dialog runs
        // before the click.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        dialog.findViewById(R.id.action_button).performClick();
        // The payment completes off the test thread; this polls the main thread for up to 10 000
        // ms until the result callback is recorded.
        LocalServerRule.awaitMain(() -> events.contains("0 bill-1"), 10_000);
        assertEquals("700", server.state().table("wallet").get("silver"));
        dialog.cancel();
    }
}
