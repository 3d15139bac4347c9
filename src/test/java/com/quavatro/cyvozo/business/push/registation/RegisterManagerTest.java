/*
 * Hands RegisterManager a token under the HMSPUSH type and waits for the local server's
 * push_tokens table to receive it. It checks that the stored entry holds the token with the HUAWEI
 * channel, and that RegisterManager.getToken returns the same token.
 */
package com.quavatro.cyvozo.business.push.registation;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.push.InkePushType;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The token a push service gives reaches the server with its channel, and stays the app's token. */
@RunWith(RobolectricTestRunner.class)
public class RegisterManagerTest {

    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void tokenIsRegisteredOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResourceUtils.init(app);
        // MMKV has to be initialised before any MMKV store is opened.
        MMKV.initialize(app);
        // No user is signed in here; preparing the domains is the only server setup the
        // registration gets.
        server.prepareDomains(app);

        RegisterManager.register("tok-123", InkePushType.HMSPUSH);

        Map<String, Object> tokens = server.state().table("push_tokens");
        // Registration reaches the server asynchronously, so the test polls until the table holds
        // an entry.
        LocalServerRule.awaitMain(() -> !tokens.isEmpty(), 10_000);
        JSONObject entry = (JSONObject) tokens.values().iterator().next();
        assertEquals("tok-123", entry.getString("token"));
        // The push type HMSPUSH is expected to reach the server as the channel name "HUAWEI".
        assertEquals("HUAWEI", entry.getString("channel"));
        assertEquals("tok-123", RegisterManager.getToken());
    }
}
