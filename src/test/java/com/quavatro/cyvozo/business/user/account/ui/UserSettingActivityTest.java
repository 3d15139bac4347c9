/*
 * Tests logout on the settings screen for signed-in user 7611. setUp signs in and stores a
 * UserModel with nick "Setter" in UserManager. openSettings opens the screen through
 * DMGT.gotoUserSettings from a bare activity. Each test taps the logout button and checks the
 * sign-in state and the LOGIN_USER_NICK preference; the first test also checks that a login
 * activity was started. The nick kept at logout comes from that stored model: with the model
 * present it is "Setter", and after the second test removes it the preference reads as empty.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen, opened through DMGT.gotoUserSettings as the "mine" page does. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() {
        server.signIn(RuntimeEnvironment.getApplication(), 7611);
        // This model gives the screen a profile to read at logout; its nick is the value later
        // expected in the preference.
        UserModel me = new UserModel();
        me.id = 7611;
        me.nick = "Setter";
        UserManager.getInstance().setUserModel(me);
    }

    private static Activity openSettings() {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoUserSettings(mine);
        Intent intent = shadowOf(mine).getNextStartedActivity();
        return Robolectric.buildActivity(UserSettingActivity.class, intent).setup().visible().get();
    }

    /** Logging out keeps the last user's nick for the login screen, signs out and opens the login. */
    @Test
    public void loggingOutSignsOutAndOpensTheLogin() {
        Activity settings = openSettings();
        assertTrue(UserManager.getInstance().isLogin());

        // The logout acts inside the tap, so the assertions follow without waiting.
        Views.tap(settings.findViewById(R.id.btn_logout));

        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("Setter", PreferenceStore.getInstance().getString("LOGIN_USER_NICK", ""));
        // The login screen is started from the settings activity itself, so its shadow holds the
        // intent.
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().endsWith("LoginDialogActivity"));
    }

    /** With no user profile loaded yet, logging out still signs out, and keeps no nick for the login screen. */
    @Test
    public void loggingOutWithoutAProfileStillSignsOut() {
        // Removes the profile setUp stored, before the screen is opened.
        UserManager.getInstance().setUserModel(null);
        Activity settings = openSettings();

        Views.tap(settings.findViewById(R.id.btn_logout));

        assertFalse(UserManager.getInstance().isLogin());
        // An empty result, the default, means no nick is kept for the login screen.
        assertEquals("", PreferenceStore.getInstance().getString("LOGIN_USER_NICK", ""));
    }
}
