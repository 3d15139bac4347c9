/*
 * Covers the seat-apply sheet opened from the club room's link button, with the local server's
 * link_applies table as the record of requests. openSheet taps the link button until a GuestDialog
 * shows; the tests then tap its apply button and check the server table, ClubManager's link state,
 * the button label and the latest toast. Because ClubManager is a shared instance, it is reset
 * after every test so a state such as applying does not leak into the next one.
 */
package com.quavatro.cyvozo.business.audio.club.apply.dialog;

import static com.quavatro.cyvozo.testsupport.Views.find;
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
import com.quavatro.cyvozo.business.audio.audience.ui.AudioRoomSettingsTest;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.audio.club.view.AudioUserLinkNewBtn;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.junit.After;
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

    @After
    public void leave() {
        ClubManager.getInstance().reset();
    }

    /**
     * Returns the first recorded dialog of the given type that is still showing, or null; it is
     * package-visible and static so other tests here can share it.
     */
    static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** Whether the latest toast (the app's toasts carry their own view) says text. */
    private static boolean toasted(String text) {
        // Toasts are matched by searching their own view for the text, not through a toast text
        // field.
        return ShadowToast.getLatestToast() != null
                && Views.withText(ShadowToast.getLatestToast().getView(), text) != null;
    }

    /** Enters club room 510 (owned by uid 200) and opens its seat-apply sheet with the room's link button. */
    private GuestDialog openSheet() throws Exception {
        Activity room = AudioRoomSeatsTest.enterClubRoom(server, 200);
        View linkButton = find(room.getWindow().getDecorView(), AudioUserLinkNewBtn.class);
        // Each round advances the main looper 600 ms before tapping, and stops tapping once the
        // sheet shows.
        LocalServerRule.awaitMain(() -> {
            if (shown(GuestDialog.class) == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                Views.tap(linkButton);
            }
            return shown(GuestDialog.class) != null;
        }, 10_000);
        return shown(GuestDialog.class);
    }

    @Test
    public void theLinkButtonOpensTheSheetAndATapAsksForASeatOnce() throws Exception {
        GuestDialog sheet = openSheet();
        View apply = sheet.findViewById(R.id.link_apply_btn);
        assertEquals("Ask for a seat", ((android.widget.TextView) apply).getText().toString());

        Views.tap(apply);
        // Only one request must reach the server: the list for room 510 then holds 100777 once.
        Views.tap(apply); // a quick second tap is dropped
        // Waits for "Moon" to show in the sheet's user list.
        LocalServerRule.awaitMain(() -> Views.shows(sheet.findViewById(R.id.rv_users), "Moon"), 10_000);
        assertEquals("[100777]", server.state().table("link_applies").get("510").toString());
        // After the request, the shared state is applying and the button offers to take the
        // request back.
        assertEquals(ClubManager.LINK_STATE_APPLYING, ClubManager.getInstance().getLinkState());
        assertEquals("Take back the request", ((android.widget.TextView) apply).getText().toString());
        assertTrue(sheet.isShowing());
        assertFalse(toasted("you asked already"));
    }

    /** The server refuses a second request of the same user (made elsewhere): the sheet says so and stays idle. */
    @Test
    public void aRefusedRequestIsToldAndLeavesTheUserOffTheSeats() throws Exception {
        // Seeding 100777 on the list beforehand makes the server refuse the sheet's request.
        server.state().table("link_applies").put("510", "[100777]");
        GuestDialog sheet = openSheet();
        Views.tap(sheet.findViewById(R.id.link_apply_btn));
        LocalServerRule.awaitMain(() -> toasted("you asked already"), 10_000);
        // After the refusal the state stays idle, the label is unchanged and the server list is
        // not altered.
        assertEquals(ClubManager.LINK_STATE_IDLE, ClubManager.getInstance().getLinkState());
        assertEquals("Ask for a seat", ((android.widget.TextView) sheet.findViewById(R.id.link_apply_btn)).getText().toString());
        assertEquals("[100777]", server.state().table("link_applies").get("510").toString());
    }
}
