/*
 * Opens ChargeActivity from the intent the charge service starts, against the rule's started app
 * with 1250 gold in the wallet, then reads the gear grid and the balance text. open() attaches
 * PayComponent, asks ServiceCenter for ChargeService, takes the recorded intent from the
 * application's shadow and builds the visible activity from it. One test seeds two gears and
 * checks the second cell; the other seeds none and expects the load error.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui;

import static com.quavatro.cyvozo.testsupport.Views.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.commercial.pay.PayComponent;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The charge screen, started through the charge service (enter_type, charge_type), with the server's gears and wallet. */
@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.startApp(app);
        // The balance view is expected to show exactly this string.
        server.state().table("wallet").put("gold", "1250");
    }

    /** As the bubble game's charge button does (ChargeService.startCharge). */
    private ChargeActivity open() {
        // Attached before the ServiceCenter lookup on the next line, which the test relies on to
        // return a ChargeService.
        new PayComponent().onAttach(app);
        ServiceCenter.get(ChargeService.class).startCharge(app, "live", "click_charge");
        // Robolectric does not launch the activity. Its shadow only records the intent, which
        // carries the "click_charge" argument as charge_type.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("click_charge", intent.getStringExtra("charge_type"));
        return Robolectric.buildActivity(ChargeActivity.class, intent).setup().visible().get();
    }

    @Test
    public void showsTheGearsAndTheBalance() throws Exception {
        server.state().table("pay_gears").put("11", new JSONObject().put("id", 11).put("num", 60).put("pay_money", 600).put("desc", "").toString());
        server.state().table("pay_gears").put("12", new JSONObject().put("id", 12).put("num", 300).put("pay_money", 3000).put("desc", "hot").toString());
        ChargeActivity charge = open();
        GridView grid = charge.findViewById(R.id.gridview_chargeinfos);
        TextView balance = charge.findViewById(R.id.txt_balance);
        // Gears and wallet arrive in separate server replies, so both conditions are polled
        // together rather than asserted one after the other.
        LocalServerRule.awaitMain(() -> grid.getAdapter().getCount() == 2 && "1250".equals(balance.getText().toString()), 10_000);
        // Position 1 is gear 12: 300 is formatted through charge_view_balance_default, and its
        // desc "hot" appears in the head.
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals(ResourceUtils.formatString(R.string.charge_view_balance_default, 300),
                ((TextView) second.findViewById(R.id.txt_cell_diamond)).getText().toString());
        assertEquals("hot", ((TextView) second.findViewById(R.id.tv_charge_head_desc)).getText().toString());
    }

    @Test
    public void noGearsOnTheChannelShowsTheLoadError() {
        // No pay_gears rows are seeded in this test, so the container must show the load-failed
        // text and the grid must stay empty.
        ChargeActivity charge = open();
        String failed = app.getString(R.string.common_widget_load_failed);
        LocalServerRule.awaitMain(() -> shows(charge.findViewById(R.id.container), failed), 10_000);
        assertEquals(0, ((GridView) charge.findViewById(R.id.gridview_chargeinfos)).getAdapter().getCount());
    }
}
