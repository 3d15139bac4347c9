/*
 * Exercises KickPersonDialog's countdown and its automatic leave, moving time by advancing the
 * main looper's clock. show sets the remaining time and message, then the leave listener, then
 * displays the dialog through DialogShower. The first test traces the clock and the five-second
 * count on the leave button. The second checks the zero-time case.
 */
package com.quavatro.cyvozo.business.room.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.club.DialogShower;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The notice a kicked viewer gets in a room, shown as the room does on a KickPersonEvent. */
@RunWith(RobolectricTestRunner.class)
public class KickPersonDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Counts leave-listener calls; exactly one is expected once the button's count runs out.
     */
    private int leaves;

    private KickPersonDialog show(long seconds, String message) {
        KickPersonDialog dialog = new KickPersonDialog(activity, false);
        dialog.showCountdown(seconds, message);
        dialog.setLeaveListener(() -> leaves++);
        DialogShower.show(dialog);
        return dialog;
    }

    private static void pass(int seconds) {
        // Advances the looper's virtual clock so the dialog's scheduled ticks run without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void countsDownAndLeavesTheRoomAfterFiveSeconds() {
        // 3725 s is 1 h 2 min 5 s, so the clock ends in ":02:05" and, after one second, in
        // ":02:04".
        KickPersonDialog dialog = show(3725, "The host asked you to leave");
        assertEquals("The host asked you to leave", ((TextView) dialog.findViewById(R.id.tv_kick_hint_test)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_kick_count_down_time)).getText().toString().endsWith(":02:05"));
        assertEquals("Leave (5s)", ((TextView) dialog.findViewById(R.id.tv_kick_leave)).getText().toString());

        pass(1);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_kick_count_down_time)).getText().toString().endsWith(":02:04"));
        assertEquals("Leave (4s)", ((TextView) dialog.findViewById(R.id.tv_kick_leave)).getText().toString());
        // Five more seconds, six in all, use up the five-second leave count: the listener runs
        // once and the dialog is dismissed.
        pass(5);
        assertEquals(1, leaves);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noRemainingTimeShowsNoCountdown() {
        // With zero seconds the countdown field stays empty, and the dialog is still showing right
        // after show.
        KickPersonDialog dialog = show(0, "");
        assertEquals("", ((TextView) dialog.findViewById(R.id.tv_kick_count_down_time)).getText().toString());
        assertTrue(dialog.isShowing());
    }
}
