/*
 * Checks the discover dialog that the room's private-chat button opens once the server's
 * newuser_square flag is on. Setup signs in user 100777, puts the button in a plain activity,
 * marks the room UI as loaded so the switch is requested, and waits for discover mode. openDialog
 * then taps the button and finds the shown dialog. pageView waits for the pager's page views
 * before a test reads the list or the empty text.
 */
package com.quavatro.cyvozo.business.room.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.base.ui.AudioRoomPrivateChatImgView;
import com.quavatro.cyvozo.business.room.RoomState;
import com.quavatro.cyvozo.network.http.HttpClientHelper;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The room's private-chat button when the server offers the new-users square: it opens the discover
 * dialog, whose first page lists the square's new users.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverMxDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private AudioRoomPrivateChatImgView chatButton;

    @Before
    public void signedInInARoomWhoseUiHasLoaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With this flag on, the switch lookup puts RoomState into discover mode.
        server.state().flags.put("newuser_square", "true");
        HttpClientHelper.init(null, app);
        server.signIn(app, 100777);
        Activity room = Robolectric.buildActivity(Activity.class).setup().visible().get();
        chatButton = new AudioRoomPrivateChatImgView(room, null);
        room.setContentView(chatButton);
        // What the room does once its UI has been set up: the square's switch is asked.
        RoomState.getInstance().markUiLoaded();
        // The tap in openDialog relies on discover mode, so setup waits for the switch's answer
        // before any test runs.
        LocalServerRule.awaitMain(() -> RoomState.getInstance().isDiscoverMode(), 10_000);
    }

    private DiscoverMxDialog openDialog() {
        Views.tap(chatButton.findViewById(R.id.img_private_chat));
        // Scans every dialog shown so far; only one that is a DiscoverMxDialog and still showing
        // is returned.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof DiscoverMxDialog && shown.isShowing()) {
                return (DiscoverMxDialog) shown;
            }
        }
        throw new AssertionError("no discover dialog shown");
    }

    /** A view of the dialog's pages, there once the pager has laid them out. */
    private static <T extends View> T pageView(Dialog dialog, int id) {
        // findViewById returns null until the pager has created the page holding this id, so this
        // polls until the view appears.
        LocalServerRule.awaitMain(() -> dialog.findViewById(id) != null, 10_000);
        return dialog.findViewById(id);
    }

    @Test
    public void listsTheSquaresNewUsers() throws Exception {
        server.state().table("users").put("301", new JSONObject().put("id", 301).put("nick", "Nova").toString());
        server.state().table("users").put("302", new JSONObject().put("id", 302).put("nick", "Lark").toString());
        // Both users are seeded as new users, one with has_reply false and one true; both are
        // expected in the list, Nova then Lark.
        server.state().table("new_users").put("301", new JSONObject().put("has_reply", false).toString());
        server.state().table("new_users").put("302", new JSONObject().put("has_reply", true).toString());

        DiscoverMxDialog dialog = openDialog();
        RecyclerView list = pageView(dialog, R.id.rv_discover_mx);
        // The list fills after a request, so the test waits for both rows to be bound before
        // reading names.
        LocalServerRule.awaitMain(() -> list.getChildCount() == 2, 10_000);

        assertEquals("Nova", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Lark", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_discover_mx_empty).getVisibility());
    }

    @Test
    public void aSquareWithoutNewUsersShowsTheEmptyText() {
        // No new_users rows are seeded, so the list has nothing to show.
        DiscoverMxDialog dialog = openDialog();
        View empty = pageView(dialog, R.id.tv_discover_mx_empty);
        LocalServerRule.awaitMain(() -> empty.getVisibility() == View.VISIBLE, 10_000);
        assertEquals(0, ((RecyclerView) dialog.findViewById(R.id.rv_discover_mx)).getAdapter().getItemCount());
    }
}
