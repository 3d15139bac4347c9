/*
 * Tests the progress bar of the bubble game's super round, driven by the "enter" row of the
 * server's bubble table. Each test writes that row, opens the game, then reads the bar's height
 * from its progress_holder layout params and the countdown's visibility. The full bar is 120dp
 * tall. The expected height is a fraction of that, and a fraction over 1 gives the full bar.
 */
package com.quavatro.cyvozo.game.bubble.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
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
public class QYProgressViewTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void signedIn() throws Exception {
        BubbleGame.signInWithAShellConfig(server);
    }

    /**
     * Reads the height straight from the layout params the view sets, so no measure or layout pass
     * is needed.
     */
    private static int barHeight(View game) {
        return game.findViewById(R.id.qy_progress_view).findViewById(R.id.progress_holder).getLayoutParams().height;
    }

    @Test
    public void aSuperRoundShowsTheHitsLeftAndItsCountdown() throws Exception {
        // An end 90 seconds ahead, in epoch seconds; after the 2.1 seconds idled below the
        // countdown should read 01:28 or so, which the regex 01:2\d allows for.
        long end = System.currentTimeMillis() / 1000 + 90;
        // 125 of 500 hits done is the 0.25 in super_hit_bar; the bar is expected at 1 - 0.25 =
        // 0.75 of full height, the part still to hit.
        server.state().table("bubble").put("enter", new JSONObject().put("super_bubble_open", true)
                .put("is_super_time", true).put("super_end_time", end).put("super_hit_bar", 0.25)
                .put("super_total_hit", 500).put("super_done_hit", 125).put("super_qiyu_scale", 5).toString());
        View game = BubbleGame.open("0");
        // the fade into the super bar, then a tick of the countdown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_100));
        TextView time = game.findViewById(R.id.count_down_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertTrue(time.getText().toString(), time.getText().toString().matches("01:2\\d"));
        // Example: 0.75 times dp2px(120), truncated to an int, must equal the holder's height.
        assertEquals((int) (0.75f * SizeUtils.dp2px(120f)), barHeight(game));
        // a super hit costs five wands
        assertEquals("5个魔法棒", ((TextView) game.findViewById(R.id.wand_count)).getText().toString());
    }

    @Test
    public void anOverfullBarStopsAtTheTop() throws Exception {
        // Outside super time the bar follows super_qiyu_bar; 1.5 overfills it, and the countdown
        // has nothing to count.
        server.state().table("bubble").put("enter", new JSONObject().put("super_bubble_open", true)
                .put("is_super_time", false).put("super_qiyu_bar", 1.5).toString());
        View game = BubbleGame.open("0");
        // Checked without idling the looper, so the capped height, exactly dp2px(120), is expected
        // as soon as the game opens.
        assertEquals(SizeUtils.dp2px(120f), barHeight(game));
        assertEquals(View.GONE, game.findViewById(R.id.count_down_time).getVisibility());
    }
}
