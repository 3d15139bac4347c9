package com.quavatro.cyvozo.business.login.ui.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The one-key login's token exchange (what the login dialog does with the carrier's token). */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginHelperTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private LoginResultModel exchange(String token) {
        List<LoginResultModel> results = new ArrayList<>();
        OneKeyLoginHelper.loginWithToken(token).subscribe(results::add);
        LocalServerRule.awaitMain(() -> !results.isEmpty(), 10_000);
        return results.get(0);
    }

    @Test
    public void theCarriersTokenSignsItsPhoneIn() {
        server.prepareDomains(RuntimeEnvironment.getApplication());
        server.state().table("onekey_tokens").put("carrier-token", "8613600000004");

        LoginResultModel result = exchange("carrier-token");

        assertEquals(0, result.dm_error);
        assertTrue(result.first_login);
        assertEquals("8613600000004", result.phone);
        assertEquals(String.valueOf(result.uid), server.state().table("sessions").get(result.session));
    }

    @Test
    public void anUnknownTokenIsRefused() {
        server.prepareDomains(RuntimeEnvironment.getApplication());

        LoginResultModel result = exchange("stale-token");

        assertEquals(1105, result.dm_error);
        assertFalse(result.error_msg.isEmpty());
    }
}
