/*
 * Seeds the game's enter record with one dream bubble, opens the game and taps the dream conch. It
 * checks the badge count, the prize dialog's text naming the pool's gift 102, that the server
 * dropped the bubble, and that the dialog closes by itself after two seconds.
 */
package com.quavatro.cyvozo.game.bubble.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.game.bubble.BubbleGame;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BubbleConchDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void signedIn() throws Exception {
        BubbleGame.signInWithAShellConfig(server);
    }

    @Test
    public void openingTheDreamConchShowsItsGiftAndClosesByItself() throws Exception {
        // One dream bubble, d1, in the enter record, so the conch badge is expected to read 1.
        server.state().table("bubble").put("enter", new JSONObject().put("super_bubble_open", false)
                .put("extra_dream_bubble", new JSONArray().put(new JSONObject().put("id", "d1").put("expire_time", 0))).toString());
        View game = BubbleGame.open("0");
        TextView badge = game.findViewById(R.id.bubble_dream_conch_count);
        LocalServerRule.awaitMain(() -> "1".equals(badge.getText().toString()), 5_000);

        Views.tap(game.findViewById(R.id.bubble_dream_conch));
        // Waits for the prize dialog that the tap opens.
        LocalServerRule.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof BubbleConchDialog, 10_000);
        Dialog conch = ShadowDialog.getLatestDialog();
        // The text names gift 102, the pool's one entry, with a count of 1.
        assertEquals("恭喜获得gift 102x1", ((TextView) conch.findViewById(R.id.prize_name)).getText().toString());
        assertEquals(View.GONE, badge.getVisibility());
        // The claimed bubble is gone from the server's enter record, and the badge hides.
        assertFalse(server.state().table("bubble").get("enter").toString().contains("d1"));
        // shown (its name is written when it shows), then gone after its two-second spin without a tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_000));
        assertFalse(conch.isShowing());
    }
}
