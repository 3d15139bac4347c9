/*
 * Drives phone sign-in from the login dialog's entry point, through the code request and code
 * entry, and for a new phone through the profile form, against a LocalServerRule whose tables the
 * tests both seed and read. setUp wires the app context, the login component and the server's
 * domains, logs out, and registers a LoginScreen on the default EventBus so each
 * LoginPhoneBindEvent's status is recorded; tearDown unregisters it. openAndRequestCode and
 * enterCodeAndSignIn are the shared steps. lastToast reads the newest toast's text so the tests
 * can wait for the screen's messages.
 */
package com.quavatro.cyvozo.business.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.AppContextProvider;
import com.quavatro.cyvozo.business.login.LoginComponent;
import com.quavatro.cyvozo.business.login.event.LoginPhoneBindEvent;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** Phone sign-in against the replacement server, opened as the login dialog opens it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /** What the login dialog hears from the phone screens. */
    public static class LoginScreen {
        /**
         * One entry per LoginPhoneBindEvent, in the order they arrive; the tests expect none until
         * sign-in completes and exactly one after.
         */
        public final List<Boolean> results = new ArrayList<>();

        /**
         * The greenrobot EventBus finds this public handler by its onEventMainThread name and
         * calls it on the main thread.
         */
        public void onEventMainThread(LoginPhoneBindEvent event) {
            results.add(event.loginStatus);
        }
    }

    private final LoginScreen loginScreen = new LoginScreen();

    @Before
    public void setUp() {
        // This runs first because the login component and its screens read the app context it
        // sets.
        AppContextProvider.init(RuntimeEnvironment.getApplication()); // as the Application does at start
        new LoginComponent().attach(RuntimeEnvironment.getApplication());
        // Points the app's request domains at the local server.
        server.prepareDomains(RuntimeEnvironment.getApplication());
        // UserManager is a shared singleton, so logging out here starts every test signed out
        // whatever an earlier test left.
        UserManager.getInstance().logout();
        // Registered last, so only events raised by the test itself are recorded.
        EventBus.getDefault().register(loginScreen);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(loginScreen);
    }

    /** Opens the phone login from the login dialog's button and asks for a code for the phone. */
    private Activity openAndRequestCode(String phone) {
        // A bare host activity gives openPhoneLogin something to start from; Robolectric only
        // records the started intent, so the next lines build the phone login activity from it by
        // hand.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceCenter.get(LoginService.class).openPhoneLogin(host, "FROM_LOGIN_DIALOG");
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(PhoneLoginActivity.class, intent).setup().visible().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        activity.findViewById(R.id.btn_get_code).performClick();
        // The server stores each sent code under "86" + phone, for example 13800000001 becomes
        // 8613800000001.
        LocalServerRule.awaitMain(() -> server.state().table("sms").containsKey("86" + phone), 10_000);
        LocalServerRule.awaitMain(() -> "The code has been sent.".equals(lastToast()), 10_000);
        // Once the code is sent, the get-code button stays disabled.
        assertFalse(activity.findViewById(R.id.btn_get_code).isEnabled());
        return activity;
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast exists yet, so the awaitMain predicates compare false rather
        // than throwing; R.id.message is the text view inside the toast.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    private static void enterCodeAndSignIn(Activity activity, String code) {
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        // Sets the code before the click, since the click submits whatever the code field holds.
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void theCodeSentToThePhoneSignsItsAccountIn() throws Exception {
        // Seeding the phone under uid 100777 makes this a returning account, so sign-in completes
        // without the profile step.
        server.state().table("accounts").put("8613800000001", "100777");
        Activity activity = openAndRequestCode("13800000001");

        // The code typed in is the one the server recorded for this phone.
        enterCodeAndSignIn(activity, server.state().table("sms").get("8613800000001").toString());
        LocalServerRule.awaitMain(activity::isFinishing, 10_000);

        assertEquals(100777, UserManager.getInstance().getUid());
        // The session UserManager holds must be one the server issued.
        assertTrue(server.state().table("sessions").containsKey(UserManager.getInstance().getSession()));
        assertEquals("8613800000001", UserManager.getInstance().getLoginResult().phone);
        assertEquals(1, loginScreen.results.size());
        assertTrue(loginScreen.results.get(0));
    }

    @Test
    public void aNewPhoneFillsInItsProfileBeforeTheLoginGoesOn() throws Exception {
        // No account is seeded for 13900000002, so the server treats it as a new phone.
        Activity activity = openAndRequestCode("13900000002");
        enterCodeAndSignIn(activity, server.state().table("sms").get("8613900000002").toString());
        LocalServerRule.awaitMain(activity::isFinishing, 10_000);

        // For a new phone, the login screen finishes by starting PhoneInfoEditActivity instead of
        // reporting a result.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PhoneInfoEditActivity.class.getName(), next.getComponent().getClassName());
        // No event has been sent yet; it waits for the profile.
        assertTrue(loginScreen.results.isEmpty());
        // The uid is taken now to find the new user's row on the server later.
        int uid = UserManager.getInstance().getUid();

        Activity edit = Robolectric.buildActivity(PhoneInfoEditActivity.class, next).setup().visible().get();
        ((EditText) edit.findViewById(R.id.et_nick)).setText("Moon");
        ((RadioButton) edit.findViewById(R.id.rb_female)).setChecked(true);
        edit.findViewById(R.id.btn_submit).performClick();
        LocalServerRule.awaitMain(edit::isFinishing, 10_000);

        JSONObject user = new JSONObject(server.state().table("users").get(String.valueOf(uid)).toString());
        assertEquals("Moon", user.getString("nick"));
        // Checking "female" is stored as gender "0".
        assertEquals("0", user.getString("gender"));
        // Submitting the profile is what sends the single login event.
        assertEquals(1, loginScreen.results.size());
    }

    @Test
    public void aWrongCodeIsToldAndSignsNoOneIn() throws Exception {
        Activity activity = openAndRequestCode("13700000003");
        String sent = server.state().table("sms").get("8613700000003").toString();
        // Picks a code that cannot equal the sent one: "111111" if the server sent "000000",
        // otherwise "000000".
        String wrong = sent.equals("000000") ? "111111" : "000000";

        enterCodeAndSignIn(activity, wrong);
        LocalServerRule.awaitMain(() -> "wrong verification code".equals(lastToast()), 10_000);

        // The screen stays open and no one is signed in after a wrong code.
        assertFalse(activity.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(loginScreen.results.isEmpty());
    }
}
