package com.quavatro.cyvozo.business.audio.audience.ui;

import static com.quavatro.cyvozo.testsupport.Views.find;
import static com.quavatro.cyvozo.testsupport.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.audience.ui.dialog.MultiAnnouncementEditView;
import com.quavatro.cyvozo.business.audio.share.AudioRoomShareDialog;
import com.quavatro.cyvozo.business.audio.share.ShareToHallView;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The owner's room settings: the users bar's more button opens the room's share sheet, whose
 * settings entry opens the notice editor with the server's title; saving writes the notice. Its
 * share entries run on the room's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomSettingsTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /** Enters room 510 (created by creator) and opens its share sheet with the users bar's more button; taps the entry labelled entry. */
    public static Activity tapShareEntry(LocalServerRule server, int creator, String entry) throws Exception {
        return tapShareEntry(AudioRoomSeatsTest.enterClubRoom(server, creator), entry);
    }

    /** Opens the share sheet of this room with the users bar's more button; taps the entry labelled entry. */
    static Activity tapShareEntry(Activity room, String entry) {
        LocalServerRule.awaitMain(() -> {
            ImageView more = find(room.getWindow().getDecorView(), ImageView.class, R.id.img_more);
            if (more != null && !ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AudioRoomShareDialog)) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
                Views.tap(more);
            }
            return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AudioRoomShareDialog);
        }, 10_000);
        Dialog sheet = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AudioRoomShareDialog).findFirst().get();
        View[] settings = new View[1];
        LocalServerRule.awaitMain(() -> (settings[0] = withText(sheet.getWindow().getDecorView(), entry)) != null, 10_000);
        Views.tap((View) settings[0].getParent());
        return room;
    }

    private MultiAnnouncementEditView openEditor() throws Exception {
        Activity room = tapShareEntry(server, 100777, "Room settings");
        MultiAnnouncementEditView[] editor = new MultiAnnouncementEditView[1];
        LocalServerRule.awaitMain(() -> (editor[0] = find(room.getWindow().getDecorView(), MultiAnnouncementEditView.class, 0)) != null
                && "Club Nine".equals(((EditText) editor[0].findViewById(R.id.et_title)).getText().toString()), 10_000);
        return editor[0];
    }

    @Test
    public void theSettingsEntryOpensTheNoticeEditorAndSavingWritesTheNotice() throws Exception {
        MultiAnnouncementEditView editor = openEditor();
        ((EditText) editor.findViewById(R.id.et_content)).setText("Quiet hours after ten");
        Views.tap(editor.findViewById(R.id.commit_btn));
        LocalServerRule.awaitMain(() -> server.state().table("rooms").get("510").toString().contains("Quiet hours after ten"), 10_000);
        assertEquals("Club Nine", new JSONObject(server.state().table("rooms").get("510").toString()).getString("name"));
    }

    @Test
    public void anEmptyTitleIsRefusedWithoutARequest() throws Exception {
        MultiAnnouncementEditView editor = openEditor();
        ((EditText) editor.findViewById(R.id.et_title)).setText("");
        ((EditText) editor.findViewById(R.id.et_content)).setText("Never sent");
        Views.tap(editor.findViewById(R.id.commit_btn));
        LocalServerRule.awaitMain(() -> ShadowToast.getLatestToast() != null
                && withText(ShadowToast.getLatestToast().getView(), "未输入房间标题") != null, 5_000);
        assertEquals("Club Nine", new JSONObject(server.state().table("rooms").get("510").toString()).getString("name"));
        assertTrue(!server.state().table("rooms").get("510").toString().contains("Never sent"));
    }

    /** With two users seated by the server, the owner's "Post to hall" opens the post panel, whose post reaches the server. */
    @Test
    public void postToHallWithUsersOnTheSeatsReachesTheServer() throws Exception {
        Activity room = AudioRoomSeatsTest.enterOwnRoomWithTwoSeated(server);
        tapShareEntry(room, "Post to hall");
        ShareToHallView[] panel = new ShareToHallView[1];
        LocalServerRule.awaitMain(() -> (panel[0] = find(room.getWindow().getDecorView(), ShareToHallView.class)) != null, 10_000);
        ((EditText) panel[0].findViewById(R.id.et_content)).setText("Come and sing");
        Views.tap(panel[0].findViewById(R.id.commit_btn));
        LocalServerRule.awaitMain(() -> server.state().table("rooms").get("510").toString().contains("Come and sing"), 10_000);
    }

    /** A viewer's share sheet offers leaving: the room closes. */
    @Test
    public void theLeaveEntryClosesTheRoom() throws Exception {
        Activity room = tapShareEntry(server, 200, "Leave room");
        LocalServerRule.awaitMain(room::isFinishing, 10_000);
        assertTrue(room.isFinishing());
    }
    /** A share entry runs on the room's screen: WeChat, which is not installed here, is told. */
    @Test
    public void theWechatEntryTellsThatTheAppIsNotInstalled() throws Exception {
        Activity room = tapShareEntry(server, 100777, "WeChat");
        LocalServerRule.awaitMain(() -> shadowOf(room.getApplication()).getShownToasts().stream()
                .anyMatch(t -> withText(t.getView(), "The app to share to is not installed.") != null), 5_000);
        assertFalse(room.isFinishing());
    }
}
