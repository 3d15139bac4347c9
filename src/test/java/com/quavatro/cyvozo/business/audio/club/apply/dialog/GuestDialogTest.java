package com.quavatro.cyvozo.business.audio.club.apply.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import java.time.Duration;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.audience.ui.AudioRoomSeatsTest;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.audio.club.view.AudioUserLinkNewBtn;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The room's link button opens the seat-apply sheet; asking there puts the user on the server's apply list. */
@RunWith(RobolectricTestRunner.class)
public class GuestDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theLinkButtonOpensTheSheetAndATapAsksForASeatOnce() throws Exception {
        Activity room = AudioRoomSeatsTest.enterClubRoom(server, 200);
        View linkButton = find(room.getWindow().getDecorView(), AudioUserLinkNewBtn.class);
        LocalServerRule.awaitMain(() -> {
            if (shown(GuestDialog.class) == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                linkButton.performClick();
            }
            return shown(GuestDialog.class) != null;
        }, 10_000);
        GuestDialog sheet = shown(GuestDialog.class);
        View apply = sheet.findViewById(R.id.link_apply_btn);
        assertEquals("Ask for a seat", ((android.widget.TextView) apply).getText().toString());

        apply.performClick();
        apply.performClick(); // a quick second tap is dropped
        LocalServerRule.awaitMain(() -> AudioRoomSeatsTest.shows(sheet.findViewById(R.id.rv_users), "Moon"), 10_000);
        assertEquals("[100777]", server.state().table("link_applies").get("510").toString());
        assertEquals(ClubManager.LINK_STATE_APPLYING, ClubManager.getInstance().getLinkState());
        assertEquals("Take back the request", ((android.widget.TextView) apply).getText().toString());
        assertTrue(sheet.isShowing());
        assertFalse(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast("you asked already"));
    }
}
