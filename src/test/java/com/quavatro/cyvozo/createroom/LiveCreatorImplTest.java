/*
 * Drives LiveCreatorImpl.createLive against LocalServerRule's in-process server as signed-in user
 * 9 and records every callback as a string, so each test checks both the order of the callbacks
 * and what the server stored. The rows seeded before each call choose the path. A phone row plus a
 * real_name flag leads to a created room. A user with neither gets the bind-phone prompt and no
 * room.
 */
package com.quavatro.cyvozo.createroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.common.plugin.model.FromEntity;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LiveCreatorImplTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * A concurrent list, so callbacks can append entries while awaitMain polls its size.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * Each method appends one fixed string. onSuccess folds the room id, the room name and the
     * creator's nick into a single entry, so one comparison checks all three.
     */
    private final LiveCreatorImpl.CreateLiveCallback callback = new LiveCreatorImpl.CreateLiveCallback() {
        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }

        @Override
        public void onErrorMessage(String msg) {
            calls.add("message " + msg);
        }

        @Override
        public void onError(int errCode, String errMsg) {
            calls.add("error " + errCode);
        }

        @Override
        public void onSuccess(LiveModel result, FromEntity fromEntity) {
            calls.add("created " + result.id + " " + result.name + " by " + result.creator.nick);
        }

        @Override
        public void onNeedBindPhone() {
            calls.add("bind phone");
        }

        @Override
        public void onNeedRealName() {
            calls.add("real name");
        }
    };

    @Before
    public void signedIn() {
        // Runs before each test so createLive acts as user 9, whom both tests seed in the users
        // table.
        server.signIn(RuntimeEnvironment.getApplication(), 9);
    }

    @Test
    public void aVerifiedUserGetsTheirRoom() throws Exception {
        // Together with real_name true below, this row maps a phone number to user 9. The second
        // test leaves both out and gets the bind-phone prompt instead of a room.
        server.state().table("accounts").put("865550100", "9");
        server.state().table("users").put("9", new JSONObject().put("id", 9).put("nick", "Noor")
                .put("real_name", true).toString());

        new LiveCreatorImpl().createLive(callback, null);
        // Waits up to 10,000 ms for two entries: finish and the result.
        LocalServerRule.awaitMain(() -> calls.size() == 2, 10_000);

        assertEquals("finish", calls.get(0));
        // The server is expected to give the first room id 1000 and to name it from the creator's
        // nick, so Noor gives "Noor's room".
        assertEquals("created 1000 Noor's room by Noor", calls.get(1));
        assertTrue(server.state().table("rooms").containsKey("1000"));
    }

    @Test
    public void aUserWithoutABoundPhoneIsAskedToBindOne() throws Exception {
        server.state().table("users").put("9", new JSONObject().put("id", 9).put("nick", "Noor").toString());

        new LiveCreatorImpl().createLive(callback, null);
        LocalServerRule.awaitMain(() -> calls.size() == 2, 10_000);

        // With no phone row and no real_name, the bind-phone prompt comes before finish, and no
        // rooms row is written.
        assertEquals("bind phone", calls.get(0));
        assertEquals("finish", calls.get(1));
        assertTrue(server.state().table("rooms").isEmpty());
    }
}
