/*
 * Checks LockRoomModel's room-password requests against a local server whose tables are seeded
 * before each test: room live-7 has password 123456 and owner uid 1. The await helper subscribes
 * to the returned Observable and waits on the main thread until its first emission. Tests run in
 * order of a visitor's flow: ask whether a password is needed, guess wrong, guess right, ask
 * again. A second test drives the failure path through an HttpCallback.
 */
package com.quavatro.cyvozo.business.audio.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.business.audio.lock.pojo.GetRoomPsw;
import com.quavatro.cyvozo.business.audio.lock.pojo.JudgeRoomPsw;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class LockRoomModelTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void lockedRoom() {
        server.prepareDomains(RuntimeEnvironment.getApplication());
        server.state().table("room_passwords").put("live-7", "123456");
        server.state().table("room_owners").put("live-7", "1");
    }

    /**
     * Collects emissions into a list and polls for up to 10,000 ms until one arrives; out.get(0)
     * throws if none came in time.
     */
    private static <T> T await(Observable<T> request) {
        List<T> out = new ArrayList<>();
        request.subscribe(out::add);
        LocalServerRule.awaitMain(() -> !out.isEmpty(), 10_000);
        return out.get(0);
    }

    @Test
    public void aVisitorMustTypeTheRoomPasswordUntilItIsRight() {
        // Uid 42 is not the seeded owner "1", so the visitor needs the password while the owner
        // does not.
        assertTrue(await(LockRoomModel.getRoomPsw(42, "live-7", null)).getResultEntity().needPsw());
        assertFalse(await(LockRoomModel.getRoomPsw(1, "live-7", null)).getResultEntity().needPsw());

        HttpResponse<JudgeRoomPsw> wrong = await(LockRoomModel.judgeRoomPsw(42, "live-7", "000000", null));
        assertFalse(wrong.getResultEntity().isCorrect());
        HttpResponse<JudgeRoomPsw> right = await(LockRoomModel.judgeRoomPsw(42, "live-7", "123456", null));
        assertTrue(right.getResultEntity().isCorrect());

        // After the right guess the server still reports a password on the room, but uid 42 no
        // longer needs to type it.
        GetRoomPsw after = await(LockRoomModel.getRoomPsw(42, "live-7", null)).getResultEntity();
        assertTrue(after.hasPsw());
        assertFalse(after.needPsw());
    }

    @Test
    public void aRequestWithoutARoomFailsThroughTheCallback() {
        List<String> failures = new ArrayList<>();
        HttpCallback<HttpResponse<GetRoomPsw>> callback = new HttpCallback<HttpResponse<GetRoomPsw>>() {
            @Override
            public void onSuccess(HttpResponse<GetRoomPsw> response) {
                failures.add("success");
            }

            @Override
            public void onFail(int code, String msg) {
                failures.add(code + " " + msg);
            }
        };
        // An empty live id makes the server answer code 1001 with "missing liveid", which reaches
        // onFail; the test relies on the Observable still emitting so await returns.
        await(LockRoomModel.getRoomPsw(42, "", callback));
        assertEquals("[1001 missing liveid]", failures.toString());
    }
}
