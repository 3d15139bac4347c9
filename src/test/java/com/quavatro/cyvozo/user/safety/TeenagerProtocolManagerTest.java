/*
 * Checks the teen-mode prompt that the main screen shows after the server's safety check. Setup
 * turns on minor_open in the server config, seeds an account and a user, and signs in as 100777.
 * It stores the same user in UserManager and waits until MinorManager reports the minor switch on.
 * openMain builds MainActivity, waits until the server's safety_checks count for the user reaches
 * the expected number, and idles half a second. teenDialog accepts only a showing
 * TeenagerProtocolDialog, so tests can assert on its presence or absence. One test covers confirm,
 * not now and a second start; the other covers a failed check.
 */
package com.quavatro.cyvozo.user.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quavatro.cyvozo.business.main.ui.MainActivity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.user.safety.ui.TeenagerProtocolDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The main screen's start asks the server's safety check; with the minor switches on, an account
 * without a verified real name is offered teen mode (the teenager protocol dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class TeenagerProtocolManagerTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private Application app;

    @Before
    public void signedInApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // serviceinfo with minor_open "1" switches the minor feature on; setup then waits until
        // MinorManager reports it.
        server.state().table("appconfig").put("serviceinfo", new JSONObject().put("minor_open", "1").toString());
        // Maps an account key to user id 100777, the id signed in and checked in safety_checks.
        server.state().table("accounts").put("8613800000001", "100777");
        server.state().table("users").put("100777", new JSONObject().put("id", 100777).put("nick", "Moon").toString());
        server.signIn(app, 100777);
        UserModel user = new UserModel(); // the user the phone login stores
        user.id = 100777;
        user.nick = "Moon";
        // The local user manager is given the same id and nick that the server holds.
        UserManager.getInstance().updateUser(user);
        LocalServerRule.launcherDone(app);
        LocalServerRule.awaitMain(() -> MinorManager.getInstance().isMinorOpen(), 10_000);
    }

    /** Opens the main screen and waits until the server has answered its safety checks so far. */
    private Activity openMain(int checks) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // safety_checks holds the count as a string. Using >= checks lets the second openMain(2)
        // wait for the second start's check, and not pass on the first.
        LocalServerRule.awaitMain(() -> server.state().table("safety_checks").get("100777") != null
                && Integer.parseInt(server.state().table("safety_checks").get("100777").toString()) >= checks, 10_000);
        // Half a second of main-looper time lets the prompt appear after the server answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main;
    }

    private static Dialog teenDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives null when the latest dialog is of another kind or was dismissed, so a dismissed
        // prompt counts as absent.
        return d instanceof TeenagerProtocolDialog && d.isShowing() ? d : null;
    }

    @Test
    public void anAccountWithoutARealNameIsOfferedTeenModeOnceNotNowIsTapped() throws Exception {
        Activity main = openMain(1);
        LocalServerRule.awaitMain(() -> teenDialog() != null, 10_000);
        Dialog dialog = teenDialog();
        assertEquals(app.getString(com.quavatro.cyvozo.R.string.teenager_protocol_tips_content),
                ((TextView) dialog.findViewById(com.cyvozo.gift.R.id.txt_content)).getText().toString());

        // "Turn on" leads to the real-name certification page and leaves the prompt up
        dialog.findViewById(com.cyvozo.gift.R.id.btn_confirm).performClick();
        // Confirm starts the web activity, whose WebKitParam url carries closePage=1.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(InKeWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(((WebKitParam) web.getSerializableExtra("WEBKIT_PARAMS")).getUrl().contains("closePage=1"));
        assertTrue(dialog.isShowing());

        // Not now dismisses the prompt.
        dialog.findViewById(com.cyvozo.gift.R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());

        // the next start of the main screen does not ask again
        openMain(2);
        // The assertion runs only after the second check has been answered and half a second
        // idled.
        assertTrue(teenDialog() == null);
    }

    @Test
    public void aFailedSafetyCheckOffersNothing() {
        // This flag makes the server fail the safety check; openMain waits for the check count of
        // 1 as in the other test.
        server.state().flags.put("safety_error", "true");
        openMain(1);
        assertTrue(teenDialog() == null);
    }
}
