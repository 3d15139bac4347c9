/*
 * Drives the two-step new-device check against the local server rule. setUp seeds an account under
 * key 8613800000001 mapping to user 7651 and that user's record. openCodeStep taps the first
 * step's button, takes the intent it starts and builds the code step from it. Each test types a
 * code into that step and taps its confirm button, then checks the sign-in through the UserManager
 * singleton. The key 8613800000001 is the country number +86 without its plus, followed by the
 * phone number 13800000001, and the sms table is read under the same key.
 */
package com.quavatro.cyvozo.business.user.account.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.AppContextProvider;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The new-device check's code step, reached from its first step as the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class DevTelCodeIndifyActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() throws Exception {
        // The application context is registered before the server rule prepares its domains with
        // the same application.
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        server.prepareDomains(RuntimeEnvironment.getApplication());
        // The account entry maps the phone key to the uid as the string "7651". The users table
        // holds the record as JSON text under that same id string.
        server.state().table("accounts").put("8613800000001", "7651");
        server.state().table("users").put("7651", new JSONObject().put("id", 7651).put("nick", "Newphone").toString());
    }

    @After
    public void tearDown() {
        // UserManager is a shared singleton, so a sign-in made by one test is cleared here before
        // the next test starts.
        UserManager.getInstance().clearUser();
    }

    /** The first step sends the code; the code step opens with the number and the server's request. */
    private Activity openCodeStep() {
        Intent first = new Intent(RuntimeEnvironment.getApplication(), DevIndifyActivity.class)
                .putExtra("TEL_NUM", "13800000001").putExtra("COUNTRY_NUM", "+86");
        // setup() runs the activity to resumed and visible() attaches its window, so the tap below
        // reaches a laid-out button.
        Activity check = Robolectric.buildActivity(DevIndifyActivity.class, first).setup().visible().get();
        Views.tap(check.findViewById(R.id.indify_now));
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can still take it.
        LocalServerRule.awaitMain(() -> shadowOf(check).peekNextStartedActivity() != null, 10_000);
        Intent next = shadowOf(check).getNextStartedActivity();
        // The code step gets exactly the extras the first step put on its intent.
        return Robolectric.buildActivity(DevTelCodeIndifyActivity.class, next).setup().visible().get();
    }

    /** The code the server sent signs the user in and opens the main screen. */
    @Test
    public void theSentCodeSignsInAndOpensTheMainScreen() {
        Activity step = openCodeStep();
        ((EditText) step.findViewById(R.id.fill_blank_view)).setText(server.state().table("sms").get("8613800000001").toString());

        Views.tap(step.findViewById(R.id.rbtn));

        // The sign-in finishes asynchronously, so the uid is read only after isLogin turns true;
        // 7651 is the id the seeded account maps to.
        LocalServerRule.awaitMain(() -> UserManager.getInstance().isLogin(), 10_000);
        assertEquals(7651, UserManager.getInstance().getUid());
        LocalServerRule.awaitMain(() -> step.isFinishing(), 10_000);
        assertTrue(shadowOf(step).getNextStartedActivity().getComponent().getClassName().endsWith("MainActivity"));
    }

    /** A wrong code: a tip says the login failed and no one is signed in. */
    @Test
    public void aWrongCodeShowsATipAndSignsNoOneIn() {
        Activity step = openCodeStep();
        // The wrong code is chosen so it can never equal the sent one: if the server sent 000000
        // the test types 111111, otherwise it types 000000.
        String sent = server.state().table("sms").get("8613800000001").toString();
        ((EditText) step.findViewById(R.id.fill_blank_view)).setText("000000".equals(sent) ? "111111" : "000000");

        Views.tap(step.findViewById(R.id.rbtn));

        // Any dialog counts as the tip. After it appears the user must still be signed out and the
        // code step must not be finishing.
        LocalServerRule.awaitMain(() -> ShadowDialog.getLatestDialog() != null, 10_000);
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(step.isFinishing());
    }
}
