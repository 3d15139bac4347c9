/*
 * Walks the background flow hop by hop, because Robolectric records the activities the app starts
 * but never launches them. addBackground seeds the local server's table; tapBackgroundEntry takes
 * the intent the settings editor starts; the test builds the selector and preview activities by
 * hand from those intents and hands each activity's result back to its caller with receiveResult.
 * showsPicture then finds the chosen picture in a Fresco view by its URL.
 */
package com.quavatro.cyvozo.business.audio.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.audience.ui.AudioRoomSettingsTest;
import com.quavatro.cyvozo.business.audio.audience.ui.dialog.MultiAnnouncementEditView;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The room owner changes the room's background as the app leads him: the room's settings editor
 * opens the selector with the server's backgrounds; a background confirmed in its preview comes back
 * to the editor, is saved on the server and shown in the room. A room without backgrounds shows the
 * selector's empty text.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomBackgroundSelectorActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * Each row is keyed by the id as a string, and its picture URLs are built from the id, so id 3
     * gives bg3.png and pre3.png, the names the first test later looks for; type and status are
     * fixed values shared by every row.
     */
    private void addBackground(int id, String name) throws Exception {
        server.state().table("room_backgrounds").put(String.valueOf(id), new JSONObject()
                .put("id", id).put("name", name).put("bg_pic", "http://127.0.0.1/bg" + id + ".png")
                .put("pre_pic", "http://127.0.0.1/pre" + id + ".png").put("type", 1).put("status", 0));
    }

    /** Owner of room 510: its settings editor, loaded from the server, taps the background entry; answers the selector's intent. */
    private Intent tapBackgroundEntry(Activity room) {
        // A one-slot array lets the polling lambda store the view it finds, since a lambda can
        // only assign into an effectively final holder.
        MultiAnnouncementEditView[] editor = new MultiAnnouncementEditView[1];
        // Waiting for the title "Club Nine" as well as the editor makes sure the editor has been
        // filled from the server before its background entry is tapped.
        LocalServerRule.awaitMain(() -> (editor[0] = Views.find(room.getWindow().getDecorView(), MultiAnnouncementEditView.class)) != null
                && "Club Nine".equals(((EditText) editor[0].findViewById(R.id.et_title)).getText().toString()), 10_000);
        Views.tap(editor[0].findViewById(R.id.fl_room_bg_enter));
        // Drains the recorded started-activity queue, skipping any other intents, until it reaches
        // the selector's intent; returns null if the queue empties without one.
        Intent next;
        do {
            next = shadowOf(room).getNextStartedActivity();
        } while (next != null && !RoomBackgroundSelectorActivity.class.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /** Whether a picture view with id under view shows url. */
    private static boolean showsPicture(View view, int id, String url) {
        // The view must match the id, be a SimpleDraweeView and be shown; the URL check is a
        // substring test on the controller's string form, so a fragment such as pre3.png is enough
        // and a null controller never matches.
        if (view.getId() == id && view instanceof SimpleDraweeView && view.isShown()
                && String.valueOf(((SimpleDraweeView) view).getController()).contains(url)) {
            return true;
        }
        // Depth-first search over the children that stops at the first match, so the picture may
        // sit anywhere under the view.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsPicture(((ViewGroup) view).getChildAt(i), id, url)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aBackgroundChosenInTheSettingsIsSavedAndShownInTheRoom() throws Exception {
        // Three rows in id order, so grid positions 0, 1 and 2 are expected to hold Sea, Forest
        // and Stars.
        addBackground(1, "Sea");
        addBackground(2, "Forest");
        addBackground(3, "Stars");
        Activity room = AudioRoomSettingsTest.tapShareEntry(server, 100777, "Room settings");
        Intent selectorIntent = tapBackgroundEntry(room);
        RoomBackgroundSelectorActivity selector =
                Robolectric.buildActivity(RoomBackgroundSelectorActivity.class, selectorIntent).setup().visible().get();

        RecyclerView grid = selector.findViewById(R.id.recycler_view);
        // Waits for all three rows from the server before any child is read.
        LocalServerRule.awaitMain(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3, 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the grid out
        assertEquals("Forest", ((TextView) grid.getChildAt(1).findViewById(R.id.item_room_bg_name)).getText().toString());
        // Before any choice, the third item's selected mark is hidden but still takes its space
        // (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, grid.getChildAt(2).findViewById(R.id.item_room_bg_selected).getVisibility());

        // Tapping position 2 (Stars) starts the preview, whose intent is taken straight from the
        // selector's queue.
        Views.tap(grid.getChildAt(2));
        Intent previewIntent = shadowOf(selector).getNextStartedActivity();
        RoomBackgroundPreviewActivity preview =
                Robolectric.buildActivity(RoomBackgroundPreviewActivity.class, previewIntent).setup().visible().get();
        assertEquals("Stars", ((TextView) preview.findViewById(R.id.preview_name)).getText().toString());
        Views.tap(preview.findViewById(R.id.confirm_button));
        // The preview's result code and intent are handed to the selector by hand, as if the
        // preview had finished.
        shadowOf(selector).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the grid out
        // After the confirm comes back, the mark on the third item shows.
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.item_room_bg_selected).getVisibility());

        // The selector is finished before its result is read, and that result is then handed back
        // to the room.
        selector.finish();
        shadowOf(room).receiveResult(selectorIntent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        View editor = Views.find(room.getWindow().getDecorView(), MultiAnnouncementEditView.class);
        // Before saving, the editor shows the chosen background's preview picture (pre3.png).
        assertTrue(showsPicture(editor, R.id.img_room_bg, "pre3.png"));
        Views.tap(editor.findViewById(R.id.commit_btn));
        // Saving makes the room itself show the full picture (bg3.png), and the server stores
        // bg_id 3.
        LocalServerRule.awaitMain(() -> showsPicture(room.getWindow().getDecorView(), R.id.bg_img, "bg3.png"), 10_000);
        assertEquals(3, new JSONObject(server.state().table("rooms").get("510").toString()).getInt("bg_id"));
    }

    @Test
    public void aRoomWithoutBackgroundsShowsTheEmptyText() throws Exception {
        // No rows are added here, so the server returns no backgrounds; the selector only needs
        // setup(), since nothing in its grid is read.
        Activity room = AudioRoomSettingsTest.tapShareEntry(server, 100777, "Room settings");
        RoomBackgroundSelectorActivity selector =
                Robolectric.buildActivity(RoomBackgroundSelectorActivity.class, tapBackgroundEntry(room)).setup().get();
        View empty = selector.findViewById(R.id.empty_view);
        LocalServerRule.awaitMain(() -> empty.getVisibility() == View.VISIBLE, 10_000);
        assertEquals(View.GONE, selector.findViewById(R.id.refresh_layout).getVisibility());
    }
}
