/*
 * Drives the skill certification page under Robolectric against the local test server that the
 * rule holds. Each test signs in user 7301, seeds the server's tables, builds the page and checks
 * its views and the stored server rows. setUp seeds one card setting (id 2) with no items, and
 * user() then writes the user's row plus a skill_cards row when a card is given. After setup, the
 * recording tests mount external storage, grant the permissions and tap the record button. One of
 * them checks the voice upload, and the other checks that leaving the page ends the recording's
 * progress animation.
 */
package com.quavatro.cyvozo.user.skill.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.user.skill.ui.RecordVoiceView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The skill certification page: the user's skill voice and cards. */
@RunWith(RobolectricTestRunner.class)
public class SkillCertificationActivityTest {
    /**
     * Owns the local server for each test; rows are read and written through server.state() as
     * JSON strings keyed by id.
     */
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Signs the app in as 7301, the key the users row written by user() is stored under.
        server.signIn(app, 7301);
        // The setting is keyed by its top_id as a string, the same scheme user() uses for
        // skill_cards rows.
        server.state().table("skill_card_setting").put("2", new JSONObject().put("top_id", 2).put("name", "Chatting")
                .put("item", new JSONArray()).toString());
    }

    /** The user, with this card of theirs (none when null). */
    private void user(JSONObject card) throws Exception {
        // The cards array starts empty, so a null card still yields a user whose skill_card has no
        // cards.
        JSONObject skills = new JSONObject().put("cards", new JSONArray());
        if (card != null) {
            skills.getJSONArray("cards").put(card);
            // A given card is stored twice: inside the user's skill_card and in skill_cards under
            // its top_id, so top_id 2 goes under key "2".
            server.state().table("skill_cards").put(String.valueOf(card.getInt("top_id")), card.toString());
        }
        server.state().table("users").put("7301", new JSONObject().put("id", 7301).put("nick", "Mira")
                .put("skill_card", skills).toString());
    }

    @Test
    public void aRecordedVoiceIsUploadedAndSentForReview() throws Exception {
        user(null);
        SkillCertificationActivity page = Robolectric.buildActivity(SkillCertificationActivity.class).setup().get();
        // Storage and permissions are put in place after setup() but before the click that starts
        // recording.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(PermissionHelper.permissions);
        page.findViewById(R.id.btnRecordVoice).performClick();
        // The progress bar shows as soon as recording starts.
        assertEquals(View.VISIBLE, page.findViewById(R.id.pbRecording).getVisibility());
        Thread.sleep(3200); // the recorder times the clip by the wall clock
        page.findViewById(R.id.pbRecording).performClick(); // stops it
        // the microphone's bytes: Robolectric's recorder (the device here) writes no file
        File clip = new File(RecordVoiceView.Companion.getVoiceFilePath());
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[]{0, 1, 2, 3});

        TextView status = page.findViewById(R.id.tvVoiceVerifyStatus);
        // Polls on the main thread until the status text equals the in-progress string, with
        // 10_000 ms passed as the limit.
        LocalServerRule.awaitMain(() -> ResourceUtils.getString(R.string.voice_verify_status_doing)
                .contentEquals(status.getText()), 10_000);
        JSONObject voice = new JSONObject(server.state().table("users").get("7301").toString())
                .getJSONObject("skill_card").getJSONObject("audio");
        // Status 1 is the value the card tests expect after a card is submitted for review.
        assertEquals(1, voice.getInt("status"));
        // The saved link points at the local server, which shows the voice was uploaded there
        // before the link was stored.
        assertEquals(true, voice.getString("link").startsWith("http://127.0.0.1"));
    }

    @Test
    public void aCardUnderReviewIsNotOpened() throws Exception {
        // The card has status 1, the value a card takes once it is submitted for review.
        user(new JSONObject().put("top_id", 2).put("name", "Chatting").put("status", 1)
                .put("description", "Happy to chat").put("item", new JSONArray()));
        SkillCertificationActivity page = Robolectric.buildActivity(SkillCertificationActivity.class).setup().get();
        RecyclerView cards = page.findViewById(R.id.rlSkillCard);
        LocalServerRule.awaitMain(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1, 10_000);
        // Measuring and laying out the list at 1080×4000 binds its rows; without this,
        // findViewHolderForAdapterPosition(0) has no holder to return.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 4000);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clSkillCard).performClick();
        // Idling the main looper runs the work posted by the click, so the toast exists before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("技能卡审核中", ((TextView) toast.getView().findViewById(R.id.message)).getText().toString());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** Leaving the page while recording ends the recording's 30-second progress with it. */
    @Test
    public void leavingWhileRecordingEndsTheProgress() throws Exception {
        user(null);
        ActivityController<SkillCertificationActivity> page = Robolectric.buildActivity(SkillCertificationActivity.class).setup();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(PermissionHelper.permissions);
        // The animator count is taken first so the check is relative to whatever else is running:
        // starting the recording adds exactly one, and pause, stop and destroy bring the count
        // back.
        int running = ValueAnimator.getCurrentAnimationsCount();
        page.get().findViewById(R.id.btnRecordVoice).performClick();
        assertEquals(running + 1, ValueAnimator.getCurrentAnimationsCount());
        page.pause().stop().destroy();
        assertEquals(running, ValueAnimator.getCurrentAnimationsCount());
    }
}
