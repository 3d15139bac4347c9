/*
 * Checks binding a phone to an account that is already signed in. Setup signs in uid 7 through the
 * server rule. bindWithCode opens the binding screen through LoginService.bindPhone from a bare
 * host activity, requests a code and submits the code the server recorded. One test expects the
 * server's accounts table to gain the phone for uid 7, with the session still valid. The other
 * seeds the phone under another uid and expects a refusal toast, with the table unchanged.
 */
package com.quavatro.cyvozo.business.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.login.LoginComponent;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Binding a phone to the signed-in account, opened as the web bridge's bindPhone and the mine page open it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneVerifyActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void signedInAs7() {
        // The login component is attached before sign-in so ServiceCenter can hand out
        // LoginService below.
        new LoginComponent().attach(RuntimeEnvironment.getApplication());
        server.signIn(RuntimeEnvironment.getApplication(), 7);
    }

    /** Opens the phone binding and asks for a code for the phone, then enters that code. */
    private Activity bindWithCode(String phone) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the started intent is recorded, so the binding screen is built from it by hand
        // next.
        ServiceCenter.get(LoginService.class).bindPhone(host, "JS_AUTHENTICATION");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PhoneVerifyActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(PhoneVerifyActivity.class, intent).setup().visible().get();
        // The title text view must show the verify title string resource.
        assertEquals(activity.getString(R.string.login_phone_verify_title),
                ((TextView) activity.findViewById(R.id.tv_phone_title)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        activity.findViewById(R.id.btn_get_code).performClick();
        // The server keys the sent code by "86" + phone.
        LocalServerRule.awaitMain(() -> server.state().table("sms").containsKey("86" + phone), 10_000);
        LocalServerRule.awaitMain(() -> "The code has been sent.".equals(lastToast()), 10_000);
        ((EditText) activity.findViewById(R.id.et_code)).setText(server.state().table("sms").get("86" + phone).toString());
        activity.findViewById(R.id.btn_login).performClick();
        // Returns right after submitting, so each test waits for its own outcome.
        return activity;
    }

    @Test
    public void theCodeBindsThePhoneToTheSignedInAccount() {
        Activity activity = bindWithCode("13600000004");
        LocalServerRule.awaitMain(activity::isFinishing, 10_000);

        // The accounts table now maps the bound phone to the signed-in uid, stored as the string
        // "7".
        assertEquals("7", server.state().table("accounts").get("8613600000004"));
        assertEquals(7, UserManager.getInstance().getUid());
        // Binding keeps the same uid and a session the server still knows.
        assertTrue(server.state().table("sessions").containsKey(UserManager.getInstance().getSession()));
    }

    @Test
    public void aPhoneOfAnotherAccountIsRefused() {
        // The phone already belongs to uid 100900 before binding starts.
        server.state().table("accounts").put("8613600000005", "100900");
        Activity activity = bindWithCode("13600000005");
        LocalServerRule.awaitMain(() -> "this phone is bound to another account".equals(lastToast()), 10_000);

        assertFalse(activity.isFinishing());
        // The refused bind leaves the phone with its owner.
        assertEquals("100900", server.state().table("accounts").get("8613600000005"));
    }

    private static String lastToast() {
        // Returns null when no toast exists yet, so the wait predicate compares false rather than
        // throwing.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }
}
