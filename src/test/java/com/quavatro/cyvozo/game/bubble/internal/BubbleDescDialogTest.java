/*
 * Opens the game with no hammers and taps its two help buttons in turn, idling the main looper
 * after each so the new dialog is shown before it is read. The description closes through its
 * close button. The FAQ dialog must be showing and must carry the config's dream_word.
 */
package com.quavatro.cyvozo.game.bubble.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.game.bubble.BubbleGame;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The game's two help dialogs: the shell description and the dream conch's FAQ. */
@RunWith(RobolectricTestRunner.class)
public class BubbleDescDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void signedIn() throws Exception {
        BubbleGame.signInWithAShellConfig(server);
    }

    @Test
    public void theHelpButtonsOpenTheDescriptionAndTheServersConchText() {
        View game = BubbleGame.open("0");
        Views.tap(game.findViewById(R.id.bubble_desc_dialog_enter));
        // Idles so the dialog opened by the tap is shown before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog desc = ShadowDialog.getLatestDialog();
        assertTrue(desc instanceof BubbleDescDialog);
        // The close button dismisses the dialog at once, with no idle needed before the check.
        Views.tap(desc.findViewById(R.id.iv_dialog_close));
        assertFalse(desc.isShowing());

        Views.tap(game.findViewById(R.id.iv_bubble_conch_faq));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog faq = ShadowDialog.getLatestDialog();
        assertTrue(faq instanceof BubbleFAQDialog);
        assertTrue(faq.isShowing());
        // "dream" is the dream_word seeded in the shell config, so the FAQ text comes from the
        // server.
        assertEquals("dream", ((TextView) faq.findViewById(com.galleza.ssvoice.R.id.content)).getText().toString());
    }
}
