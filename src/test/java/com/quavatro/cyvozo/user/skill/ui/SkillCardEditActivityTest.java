/*
 * Drives the skill card editor, reached from the skill card centre, through its rules dialog,
 * voice dialog, album editor and delete button, against the local server. setUp signs in 7301 and
 * seeds settings 2 and 3. litCard() stores a lit card with one photo and, when a url is given, a
 * 12-second voice. openEditorOfFirstCard builds the centre, waits for its rows, taps the first
 * row's edit button and builds the editor from the started intent. The recording tests mount
 * storage, grant the audio permissions and write the clip file themselves. Between taps the tests
 * move the clock past the app's fast-click guard.
 */
package com.quavatro.cyvozo.user.skill.ui;

import static com.quavatro.cyvozo.testsupport.Views.withText;
import static com.quavatro.cyvozo.user.skill.ui.SkillCardCenterActivityTest.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.user.skill.ui.card.AlbumUrlLiveData;
import com.quavatro.cyvozo.user.skill.ui.dialog.AudioEditDialog;
import com.quavatro.cyvozo.user.skill.ui.dialog.CheckRuleDialog;
import com.quavatro.cyvozo.user.skill.widget.VoicePlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The skill card editor (opened from a card of the skill card centre) with its rules, voice, album and delete. */
@RunWith(RobolectricTestRunner.class)
public class SkillCardEditActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The user id 7301 also forms part of the clip path in recordAClip.
        server.signIn(app, 7301);
        server.state().table("skill_card_setting").put("2", setting(2, "Chatting").toString());
        server.state().table("skill_card_setting").put("3", setting(3, "Singing").toString());
    }

    /** A lit card of the user, with one photo and the voice at this url (none when null). */
    private void litCard(int id, String voiceUrl) throws Exception {
        // The name follows the id (2 is Chatting, 3 is Singing), and sort is set to the id.
        JSONObject card = setting(id, id == 2 ? "Chatting" : "Singing").put("status", 2).put("sort", id)
                .put("description", "Happy to chat").put("upload_image", new JSONArray().put("http://127.0.0.1/a.png"));
        if (voiceUrl != null) {
            // audio_length is in seconds, so 12 shows in the dialog as 00:12.
            card.put("audio_url", new JSONObject().put("url", voiceUrl).put("audio_length", 12));
        }
        server.state().table("skill_cards").put(String.valueOf(id), card.toString());
    }

    /** Opens the skill card centre, waits for its cards and taps the edit button of the first one. */
    private SkillCardEditActivity openEditorOfFirstCard(int cards) {
        SkillCardCenterActivity.Companion.start(app);
        SkillCardCenterActivity center = Robolectric.buildActivity(SkillCardCenterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = center.findViewById(R.id.card_list_view);
        // cards is the expected row count: with only card 2 lit, the rows are card 2 and the
        // unfilled setting 3; with 2 and 3 both lit, it is the two lit cards.
        LocalServerRule.awaitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == cards, 10_000);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Layout binds the first row so its edit button can be clicked.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu_edit).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // visible() also makes the editor's window visible after setup, as the dialogs opened from
        // it need a shown activity.
        return Robolectric.buildActivity(SkillCardEditActivity.class, intent).setup().visible().get();
    }

    /** Lets the clock pass the app's fast-click guard before the next tap. */
    private static void later() {
        // Moves the main looper's clock by 600 ms and runs what falls due, so the next tap counts
        // as a new click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static String lastToast() {
        // Idling shows a toast that was posted but not yet shown; null means none was shown.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    private static String tips(Dialog dialog) {
        // The voice dialog's tip line, which shows the clip length, the record prompt or a
        // warning.
        return ((TextView) dialog.findViewById(R.id.audio_tips)).getText().toString();
    }

    @Test
    public void theRulesShowAndTheCardsVoicePlaysAndIsRemovedInItsDialog() throws Exception {
        String voice = server.baseUrl() + "/voice/2.aac";
        litCard(2, voice);
        SkillCardEditActivity editor = openEditorOfFirstCard(2);

        // The rules are opened by the title bar view that shows this text, found by withText.
        withText(editor.findViewById(R.id.title_bar), "审核规则").performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules instanceof CheckRuleDialog && rules.isShowing());
        // Only the start of the rules text is checked.
        assertTrue(((TextView) rules.findViewById(R.id.txt_content)).getText().toString().startsWith("1、 录制语音"));
        rules.findViewById(R.id.btn_confirm).performClick();
        assertFalse(rules.isShowing());

        editor.findViewById(R.id.audio_state_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AudioEditDialog && dialog.isShowing());
        assertEquals("Say hello in your voice", ((TextView) dialog.findViewById(R.id.audio_title)).getText().toString());
        // 00:12 comes from the audio_length 12 set by litCard.
        assertEquals("00:12", tips(dialog));
        // The delete button shows because the card already has a voice.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.delete_button).getVisibility());

        // the phone's player (Robolectric's media player) knows the clip as 12 s long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(12_000, 0));
        dialog.findViewById(R.id.audio_state).performClick();
        // 300 ms of looper time lets the player prepare and start before isPlaying is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(VoicePlayer.getInstance(app).isPlaying());
        // The player's state holds the uri it plays, which must be the card's voice url.
        assertEquals(voice, VoicePlayer.getInstance(app).getStateLiveData().getValue().uri.toString());

        // The delete tap follows the play tap, so the clock is first moved past the fast-click
        // guard.
        later();
        dialog.findViewById(R.id.delete_button).performClick();
        // Deleting stops playback, resets the tip to the record prompt and hides the delete button
        // again.
        assertFalse(VoicePlayer.getInstance(app).isPlaying());
        assertEquals("点击开始录音（30s）", tips(dialog));
        assertEquals(View.GONE, dialog.findViewById(R.id.delete_button).getVisibility());
        dialog.findViewById(R.id.close_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aRecordingShorterThanThreeSecondsIsNotKept() throws Exception {
        litCard(2, null);
        SkillCardEditActivity editor = openEditorOfFirstCard(2);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Recording needs mounted storage and the audio permissions before the record tap.
        shadowOf(app).grantPermissions(PermissionHelper.AUDIO_PERMISSIONS);
        editor.findViewById(R.id.audio_state_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no voice on the card, the dialog opens on the record prompt.
        assertEquals("点击开始录音（30s）", tips(dialog));

        dialog.findViewById(R.id.audio_state).performClick(); // starts recording
        // The recording progress shows as soon as recording starts.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.record_progress).getVisibility());
        // past the fast-click guard, well inside the first second of the recording
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        dialog.findViewById(R.id.audio_state).performClick(); // stops it at once
        // The stop comes well under three seconds of wall-clock time after the start, so the tip
        // warns and the ok button stays hidden.
        assertEquals("录制时间低于3s哦～", tips(dialog));
        assertEquals(View.GONE, dialog.findViewById(R.id.ok_button).getVisibility());
    }

    @Test
    public void aRecordedVoiceIsUploadedAndSubmittedWithTheCard() throws Exception {
        litCard(2, null);
        SkillCardEditActivity editor = openEditorOfFirstCard(2);
        Dialog dialog = recordAClip(editor);
        // The 3.2 s clip times as 00:03, so the tip starts with 00:0; the message argument prints
        // the tip if the check fails.
        assertTrue(tips(dialog), tips(dialog).startsWith("试听（00:0"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ok_button).getVisibility());

        // Ok uploads the clip; the button hides once the upload has succeeded.
        dialog.findViewById(R.id.ok_button).performClick();
        LocalServerRule.awaitMain(() -> dialog.findViewById(R.id.ok_button).getVisibility() == View.GONE, 10_000);
        dialog.findViewById(R.id.close_button).performClick();

        // The card is submitted after the dialog is closed, and it carries the uploaded voice.
        editor.findViewById(R.id.edit_action_submit).performClick();
        LocalServerRule.awaitMain(editor::isFinishing, 10_000);
        JSONObject voice = new JSONObject(server.state().table("skill_cards").get("2").toString()).getJSONObject("audio_url");
        // The voice url points at the local server, and audio_length is at least 3 because the
        // clip ran over three seconds.
        assertTrue(voice.toString(), voice.getString("url").startsWith("http://127.0.0.1"));
        assertTrue(voice.getInt("audio_length") >= 3);
    }

    @Test
    public void aFailedVoiceUploadHidesTheUploadSpinner() throws Exception {
        litCard(2, null);
        Dialog dialog = recordAClip(openEditorOfFirstCard(2));

        // With the server's upload_error flag set, the voice upload fails.
        server.state().flags.put("upload_error", "true");
        dialog.findViewById(R.id.ok_button).performClick();
        // The upload spinner shows as soon as ok is tapped, before the request ends.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.record_upload_progress).getVisibility());
        // The record button showing again marks the failed upload as handled.
        LocalServerRule.awaitMain(() -> dialog.findViewById(R.id.audio_state).getVisibility() == View.VISIBLE, 10_000);
        assertEquals(View.GONE, dialog.findViewById(R.id.record_upload_progress).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ok_button).getVisibility()); // the clip can be sent again
    }

    /** Records a clip of over three seconds in the editor's voice dialog; answers the dialog. */
    private Dialog recordAClip(SkillCardEditActivity editor) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(PermissionHelper.AUDIO_PERMISSIONS);
        editor.findViewById(R.id.audio_state_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.audio_state).performClick(); // starts recording
        Thread.sleep(3200); // the recorder times the clip by the wall clock
        // Thread.sleep does not move Robolectric's clock, so the clock is moved separately to pass
        // the fast-click guard.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        dialog.findViewById(R.id.audio_state).performClick(); // stops it
        // Idling after the stop runs the stop's posted work before the dialog is handed back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // the microphone's bytes: Robolectric's recorder (the device here) writes no file
        java.io.File clip = new java.io.File(com.quavatro.cyvozo.common.storage.StorageUtils.getStorageDir()
                + "/7301/skill_card_audio_2.aac");
        // The path joins the storage dir, user 7301 and card 2; the file must exist before ok is
        // tapped, because the upload sends it.
        java.nio.file.Files.write(clip.toPath(), new byte[]{0, 1, 2, 3});
        return dialog;
    }

    @Test
    public void removingTheOnlyPhotoInTheAlbumStopsTheSubmit() throws Exception {
        litCard(2, null);
        SkillCardEditActivity editor = openEditorOfFirstCard(2);
        // The cover's edit button opens the album editor, checked by the started intent.
        editor.findViewById(R.id.cover_edit_button).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(SkillCardAlbumEditActivity.class.getName(), intent.getComponent().getClassName());
        SkillCardAlbumEditActivity album = Robolectric.buildActivity(SkillCardAlbumEditActivity.class, intent).setup().get();
        RecyclerView photos = album.findViewById(R.id.album_list);
        assertEquals(2, photos.getAdapter().getItemCount()); // the card's photo and the add tile
        photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 1080, 1920);
        // Deletes the photo at position 0, leaving only the add tile.
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, photos.getAdapter().getItemCount());
        // The album's urls live in the shared AlbumUrlLiveData instance, so the editor sees the
        // emptied album without the album page returning to it.
        assertTrue(AlbumUrlLiveData.Companion.getInstance().getValue().isEmpty());

        ((TextView) editor.findViewById(R.id.content)).setText("Happy to chat all day");
        // A description is set so the photo is the only thing missing; the toast asks for it and
        // card 2 keeps status 2.
        editor.findViewById(R.id.edit_action_submit).performClick();
        assertEquals("请上传照片", lastToast());
        assertEquals(2, new JSONObject(server.state().table("skill_cards").get("2").toString()).getInt("status"));
    }

    @Test
    public void aConfirmedDeleteRemovesTheCardOnTheServer() throws Exception {
        litCard(2, null);
        // Two lit cards, so deleting card 2 leaves another lit card.
        litCard(3, null);
        SkillCardEditActivity editor = openEditorOfFirstCard(2);
        editor.findViewById(R.id.card_delete_button).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        ((androidx.appcompat.app.AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The editor finishes once the server has deleted the card, and the table drops from two
        // rows to one.
        LocalServerRule.awaitMain(editor::isFinishing, 10_000);
        assertEquals(1, server.state().table("skill_cards").size());
    }

    @Test
    public void theLastLitCardIsNotDeleted() throws Exception {
        litCard(2, null);
        SkillCardEditActivity editor = openEditorOfFirstCard(2);
        // Card 2 is the only lit card, so the delete is refused with a toast and its row stays on
        // the server.
        editor.findViewById(R.id.card_delete_button).performClick();
        assertEquals("至少点亮一张技能卡", lastToast());
        assertTrue(server.state().table("skill_cards").containsKey("2"));
    }
}
