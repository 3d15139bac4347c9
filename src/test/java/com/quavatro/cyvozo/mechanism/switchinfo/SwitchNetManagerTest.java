/*
 * Seeds room 700 with guild_id 42 in the server's rooms table and expects
 * SwitchNetManager.getUnionStatus("700") to emit 42. status() subscribes, stores the emitted value
 * in a one-element array and waits up to 10 seconds on the main thread for it.
 */
package com.quavatro.cyvozo.mechanism.switchinfo;

import static org.junit.Assert.assertEquals;

import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The room screen's union entry asks which union a room belongs to. */
@RunWith(RobolectricTestRunner.class)
public class SwitchNetManagerTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() {
        server.prepareDomains(RuntimeEnvironment.getApplication());
    }

    @Test
    public void unionStatusIsTheRoomsUnion() throws Exception {
        server.state().table("rooms").put("700", new JSONObject().put("id", "700").put("guild_id", 42));

        assertEquals(42, status("700"));
    }

    private static int status(String liveId) {
        // A lambda can only capture effectively final locals, so the value goes into an array
        // slot; null there means nothing has been emitted yet.
        final Integer[] result = new Integer[1];
        // Errors are only printed; if awaitMain returns with no value, result[0] stays null and
        // unboxing it on return throws.
        SwitchNetManager.getUnionStatus(liveId).subscribe(value -> result[0] = value, Throwable::printStackTrace);
        LocalServerRule.awaitMain(() -> result[0] != null, 10_000);
        return result[0];
    }
}
