/*
 * Drives the owner's lock flow through the shared tapShareEntry helper, then polls for the lock
 * view and the shown password dialog before typing into it. Both tests confirm the result by
 * watching the server's room_passwords entry for key "510". openPlaylist-style polling is used
 * throughout because each step waits on asynchronous UI and server work.
 */
package com.quavatro.cyvozo.business.audio.lock.ui;


import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.audience.ui.AudioRoomSettingsTest;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The owner locks his room: the share sheet's lock entry, the lock panel, then the password dialog sets the room's password on the server. */
@RunWith(RobolectricTestRunner.class)
public class InputRoomPasswordDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void theLockEntryLeadsToThePasswordDialogThatLocksTheRoom() throws Exception {
        InputRoomPasswordDialog dialog = openPasswordDialog();
        ((TextView) dialog.findViewById(R.id.lock_password)).setText("246810");
        Views.tap(dialog.findViewById(R.id.lock_confirm));
        // Waits for both the server write and the dialog closing; String.valueOf turns a missing
        // entry into "null", so the comparison is simply false rather than throwing.
        LocalServerRule.awaitMain(() -> "246810".equals(String.valueOf(server.state().table("room_passwords").get("510")))
                && !dialog.isShowing(), 10_000);
    }

    @Test
    public void digitsCommittedAtOnceFillOnlyTheCellsLeft() throws Exception {
        InputRoomPasswordDialog dialog = openPasswordDialog();
        ((TextView) dialog.findViewById(R.id.lock_password)).setText("2");
        ((TextView) dialog.findViewById(R.id.lock_password)).setText("4681012");
        // The first text "2" fills one cell; the second text "4681012" is seven digits but only
        // five cells are left, so "46810" is taken and the expected password is "2" + "46810" =
        // "246810".
        Views.tap(dialog.findViewById(R.id.lock_confirm));
        LocalServerRule.awaitMain(() -> "246810".equals(String.valueOf(server.state().table("room_passwords").get("510"))), 10_000);
    }

    private InputRoomPasswordDialog openPasswordDialog() throws Exception {
        Activity room = AudioRoomSettingsTest.tapShareEntry(server, 100777, "Lock room");
        View[] lock = new View[1];
        // The one-element array lets the lambda store the found view; the condition also requires
        // isShown, so a view that exists but is hidden is not tapped yet.
        LocalServerRule.awaitMain(() -> (lock[0] = room.findViewById(R.id.room_lock)) != null && lock[0].isShown(), 10_000);
        Views.tap(lock[0]);
        InputRoomPasswordDialog[] dialog = new InputRoomPasswordDialog[1];
        LocalServerRule.awaitMain(() -> {
            // Scans every dialog shown so far and keeps the last InputRoomPasswordDialog that is
            // still showing, ignoring closed ones from earlier steps.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown instanceof InputRoomPasswordDialog && shown.isShowing()) {
                    dialog[0] = (InputRoomPasswordDialog) shown;
                }
            }
            return dialog[0] != null;
        }, 10_000);
        return dialog[0];
    }
}
