/*
 * Checks the no-disturb screen against the local test server, whose "notify_switch" table holds
 * the push setting keyed by user id. The activity loads that value into a toggle, and a click
 * writes the opposite value back to the server. The seeded "off" shows as a checked switch, so
 * checked means muted.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSettingMsgNoDisturbActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() {
        server.signIn(RuntimeEnvironment.getApplication(), 7401);
        // The key 7401 matches the signed-in id above, so this is the row the screen loads and the
        // row the final wait reads back.
        server.state().table("notify_switch").put("7401", "off");
    }

    /** The switch shows the server's setting (muted); turning it off sends "on" to the server. */
    @Test
    public void switchShowsAndSetsThePushSwitch() {
        UserSettingMsgNoDisturbActivity activity = Robolectric.buildActivity(UserSettingMsgNoDisturbActivity.class).setup().visible().get();
        CompoundButton toggle = activity.findViewById(R.id.no_disturb_switch);
        // The test takes the toggle becoming enabled as the sign that the setting has loaded, and
        // only then reads isChecked.
        LocalServerRule.awaitMain(toggle::isEnabled, 10_000);
        assertTrue(toggle.isChecked());

        toggle.performClick();

        // The wait is on the server table, not the view, so passing proves the click's request
        // reached the server; the unchecked state is checked afterwards.
        LocalServerRule.awaitMain(() -> "on".equals(server.state().table("notify_switch").get("7401")), 10_000);
        assertEquals(false, toggle.isChecked());
    }
}
