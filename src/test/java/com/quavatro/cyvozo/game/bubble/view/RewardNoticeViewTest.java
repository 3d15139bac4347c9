/*
 * Tests the reward notice strip of the bubble game: a notice seeded in the server's bubble_notices
 * table must roll in as the newest line, with a long sender nick shortened. Sign-in with the shell
 * config runs before each test, then the game is opened for room "0" and the strip's line is read.
 */
package com.quavatro.cyvozo.game.bubble.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.game.bubble.BubbleGame;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RewardNoticeViewTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void signedIn() throws Exception {
        BubbleGame.signInWithAShellConfig(server);
    }

    @Test
    public void theNewestWinRollsInWithALongNameCut() throws Exception {
        // The notice's text "c" carries the full 11-letter nick; the expected line keeps its first
        // five letters and an ellipsis, "Barth...".
        server.state().table("bubble_notices").put("1", new JSONObject().put("c", "Bartholomew won gift 102")
                .put("from", new JSONObject().put("nick", "Bartholomew")).put("gift", new JSONObject().put("id", 102)).toString());
        View game = BubbleGame.open("0");
        // Advancing the paused main looper by one second runs the game's scheduled work, including
        // the notice roll-in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000));
        TextView line = game.findViewById(R.id.reward_notice).findViewById(R.id.item_enter);
        // the line is written once the gift's picture has been fetched
        LocalServerRule.awaitMain(() -> line.getText().toString().contains("won gift 102"), 10_000);
        // The line's text is the failure message, so a mismatch shows what was actually written.
        assertTrue(line.getText().toString(), line.getText().toString().contains("Barth... won gift 102"));
    }
}
