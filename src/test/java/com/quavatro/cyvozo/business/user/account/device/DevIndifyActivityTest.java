/*
 * Opens the device-check screen with TEL_NUM and COUNTRY_NUM extras while the app's domains point
 * at the local server. With both extras the screen shows the masked phone number. A tap on
 * indify_now records an SMS in the server's sms table and starts DevTelCodeIndifyActivity with a
 * REQUEST_ID, whose phone_codes entry holds the number. Without TEL_NUM the activity finishes
 * during setup.
 */
package com.quavatro.cyvozo.business.user.account.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.AppContextProvider;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The new-device check's first step: the signed-up phone, masked, and a code sent to it. */
@RunWith(RobolectricTestRunner.class)
public class DevIndifyActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        server.prepareDomains(RuntimeEnvironment.getApplication());
    }

    @Test
    public void verifyingSendsACodeToThePhoneAndOpensTheCodeStep() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevIndifyActivity.class)
                .putExtra("TEL_NUM", "13800000001").putExtra("COUNTRY_NUM", "+86");
        Activity activity = Robolectric.buildActivity(DevIndifyActivity.class, intent).setup().visible().get();
        // The mask keeps the first 3 and last 3 digits of the 11-digit number, with 5 asterisks
        // between them.
        assertEquals("138*****001", ((TextView) activity.findViewById(R.id.tel_num)).getText().toString());

        Views.tap(activity.findViewById(R.id.indify_now));
        // The sms key is the country code without "+" followed by the number: "+86" and
        // "13800000001" give "8613800000001".
        LocalServerRule.awaitMain(() -> server.state().table("sms").containsKey("8613800000001"), 10_000);
        // peekNextStartedActivity waits without consuming the intent; the next line takes it.
        LocalServerRule.awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null, 10_000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevTelCodeIndifyActivity.class.getName(), next.getComponent().getClassName());
        String requestId = next.getStringExtra("REQUEST_ID");
        // substring(2) drops the first two characters of the stored phone, the "86" in this case,
        // leaving the local number.
        assertEquals("13800000001", new JSONObject(server.state().table("phone_codes").get(requestId).toString()).getString("phone").substring(2));
    }

    @Test
    public void withoutThePhoneNumberTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevIndifyActivity.class).putExtra("COUNTRY_NUM", "+86");
        Activity activity = Robolectric.buildActivity(DevIndifyActivity.class, intent).setup().get();
        // isFinishing shows that finish was called during setup.
        assertTrue(activity.isFinishing());
    }
}
