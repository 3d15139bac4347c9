/*
 * Checks the gift switch on the discovery settings page for signed-in user 7661. The test records
 * GiftSwitchConfig's value before opening the page, checks that the toggle starts in that state,
 * clicks it and checks that the stored value flipped. Comparing with the recorded value rather
 * than a constant lets the test hold whichever way the setting starts.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ToggleButton;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.mechanism.config.GiftSwitchConfig;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The discovery settings page (no screen of the build starts it; opened by its intent): its gift
 * switch shows and changes the stored setting.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDiscoveryActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void theGiftSwitchShowsAndChangesTheSetting() {
        server.signIn(RuntimeEnvironment.getApplication(), 7661);
        // The value is read before the page exists, so the page's own start-up cannot change the
        // baseline.
        boolean before = GiftSwitchConfig.isGiftSwitchOpen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDiscoveryActivity.class);
        Activity page = Robolectric.buildActivity(UserDiscoveryActivity.class, intent).setup().visible().get();
        ToggleButton giftSwitch = page.findViewById(R.id.togglebtn_gift_switch);
        assertEquals(before, giftSwitch.isChecked());

        giftSwitch.performClick();

        // performClick runs the click listener inside the call, so the stored setting is checked
        // straight away without waiting.
        assertNotEquals(before, GiftSwitchConfig.isGiftSwitchOpen());
    }
}
