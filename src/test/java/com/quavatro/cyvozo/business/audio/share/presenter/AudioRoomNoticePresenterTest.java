/*
 * Checks AudioRoomNoticePresenter against the local server: a signed-in user has two follower
 * rows, one of whom is listed in room 500, with a daily notice limit of 1. The view records each
 * callback as a text line, and next runs one presenter call and returns the first line it adds.
 * The test alternates count and notify calls to show the remaining count dropping and a second
 * notice being refused.
 */
package com.quavatro.cyvozo.business.audio.share.presenter;

import static org.junit.Assert.assertEquals;

import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AudioRoomNoticePresenterTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * A copy-on-write list, so the waiting condition can read its size while callbacks append.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final AudioRoomNoticePresenter presenter = new AudioRoomNoticePresenter();

    @Before
    public void twoFansOneOfThemInARoom() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), 7601);
        int me = UserManager.getInstance().getUid();
        // Two follow rows keyed by fan ids 11 and 12 with the signed-in uid; only 12 is also a
        // member of room 500.
        server.state().table("follows").put("11:" + me, 1L);
        server.state().table("follows").put("12:" + me, 2L);
        server.state().table("room_members").put("500", new JSONArray().put(12));
        // Limits notices to one per day, which is what makes the second notifyFans fail.
        server.state().flags.put("notice_daily_limit", "1");
        presenter.attachView(new AudioRoomNoticeContract.NoticeView() {
            @Override
            public void onInviteResult(boolean success, String tip) {
                results.add("invite " + success + " " + tip);
            }

            @Override
            public void onInviteRoomResult(boolean success, String tip) {
                results.add("room " + success + " " + tip);
            }

            @Override
            public void onNoticeCountUpdated(boolean success, int allFans, int activityFans, int status) {
                results.add("count " + success + " " + allFans + " " + activityFans + " " + status);
            }
        });
    }

    private String next(Runnable call) {
        // Remembers the size before the call, so the returned line is the one this call produced,
        // even if later lines also arrive.
        int before = results.size();
        call.run();
        LocalServerRule.awaitMain(() -> results.size() > before, 10_000);
        return results.get(before);
    }

    @Test
    public void theFansNoticeReachesTheFansOncePerDay() {
        // Two fans in all, one of them in a room, and status 1 while a notice is still allowed
        // today.
        assertEquals("count true 2 1 1", next(presenter::loadFansNoticeInfo));
        assertEquals("invite true ", next(() -> presenter.notifyFans("500")));
        // After the one allowed notice the status drops to 0 while the fan counts stay the same.
        assertEquals("count true 2 1 0", next(presenter::loadFansNoticeInfo));
        assertEquals("invite false no notices left today", next(() -> presenter.notifyFans("500")));
    }
}
