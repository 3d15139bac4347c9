/*
 * Opens the bubble game through BubbleGame after seeding its shell config and signing in as user
 * 7701, then taps the hit button. With three hammers, one hammer is expected to be spent and gift
 * 102, the pool's single entry, to be drawn. With none, the test expects no charge, no reward row,
 * a toast and the shop dialog.
 */
package com.quavatro.cyvozo.game.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galleza.business.headlines.HeadLinePublishDialog;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BubbleDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void signedInWithAShellConfig() throws Exception {
        BubbleGame.signInWithAShellConfig(server);
    }

    @Test
    public void aHitSpendsAHammerAndShowsTheDrawnGift() {
        // Three hammers on the server; open waits until the wand count shows that value.
        server.state().table("bubble").put("hammers", "3");
        View view = BubbleGame.open("3");
        TextView gold = view.findViewById(R.id.bubble_diamond_count);
        // Wallet gold 12345 is expected to show as 1.23W, the amount in units of ten thousand to
        // two places.
        LocalServerRule.awaitMain(() -> "1.23W".equals(gold.getText().toString()), 10_000);

        Views.tap(view.findViewById(R.id.beat_button));
        TextView wands = view.findViewById(R.id.bubble_wand_num);
        // The count dropping to 2 marks the hit's answer as applied, and the server row must
        // agree.
        LocalServerRule.awaitMain(() -> "2".equals(wands.getText().toString()), 10_000);
        assertEquals(2, Integer.parseInt(server.state().table("bubble").get("hammers").toString()));
        SimpleDraweeView prize = view.findViewById(R.id.bubble_prize_icon_view);
        // Gift 102 is the pool's only entry, so its image url is expected in the prize icon's
        // controller. The controller's text also serves as the failure message.
        assertTrue(String.valueOf(prize.getController()), String.valueOf(prize.getController()).contains("gift102.png"));
    }

    @Test
    public void withoutHammersAHitChargesNothing() {
        // No hammers row exists here, so the count shows 0, and the server row is read back below
        // with a default.
        View view = BubbleGame.open("0");
        Views.tap(view.findViewById(R.id.beat_button));
        LocalServerRule.awaitMain(() -> ShadowToast.getLatestToast() != null, 5_000);
        // The toast's text is read from its message view.
        assertEquals("魔法棒不足", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        assertEquals("0", server.state().table("bubble").getOrDefault("hammers", "0").toString());
        assertTrue(server.state().table("bubble_rewards").isEmpty());
        // the hammer shop opens for the shortfall
        assertTrue(ShadowDialog.getLatestDialog() instanceof HeadLinePublishDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
