/*
 * Follows a skill-card photo from the card list into the editor and then into the album preview,
 * and deletes the photo there. The server tables hold one card whose setting comes from
 * SkillCardCenterActivityTest.setting and which has two image URLs. SkillCertificationActivity
 * lists that card, and a tap starts SkillEditActivity, which is built from the recorded intent. A
 * tap on the second album photo starts SkillAlbumPreviewActivity. Both earlier activities stay
 * alive, so after the delete in the preview the test can read the preview's indicator and the
 * editor's album count and submit button.
 */
package com.quavatro.cyvozo.user.skill.activity;

import com.quavatro.cyvozo.user.skill.ui.SkillCardCenterActivityTest;

import static com.quavatro.cyvozo.testsupport.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The skill album preview, opened by a tap on a photo of the skill editor. */
@RunWith(RobolectricTestRunner.class)
public class SkillAlbumPreviewActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * The 4000-pixel height lets every row of these short lists be laid out and get a view holder.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    @Test
    public void aPhotoDeletedInThePreviewLeavesTheEditorsAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app, 7301);
        // The card copies setting 2 and adds a status, a description and two image URLs.
        JSONObject setting = SkillCardCenterActivityTest.setting(2, "Chatting");
        server.state().table("skill_card_setting").put("2", setting.toString());
        JSONObject card = new JSONObject(setting.toString()).put("status", 2).put("description", "Happy to chat")
                .put("upload_image", new JSONArray().put("http://127.0.0.1/a.png").put("http://127.0.0.1/b.png"));
        // The user row holds the card under skill_card.cards; skill_cards holds it again under the
        // setting id 2.
        server.state().table("users").put("7301", new JSONObject().put("id", 7301).put("nick", "Mira")
                .put("skill_card", new JSONObject().put("cards", new JSONArray().put(card))).toString());
        server.state().table("skill_cards").put("2", card.toString());

        SkillCertificationActivity list = Robolectric.buildActivity(SkillCertificationActivity.class).setup().get();
        RecyclerView cards = list.findViewById(R.id.rlSkillCard);
        LocalServerRule.awaitMain(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1, 10_000);
        layout(cards);
        // The tap goes to the clSkillCard view inside the row, not to the row itself.
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clSkillCard).performClick();
        SkillEditActivity editor = Robolectric.buildActivity(SkillEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        TextView albumCount = editor.findViewById(R.id.tvAlbumNum);
        // Two photos give the album count text formatted with 2.
        assertEquals(ResourceUtils.formatString(R.string.skill_edit_album_num, 2), albumCount.getText().toString());

        RecyclerView album = editor.findViewById(R.id.rlAlbum);
        layout(album);
        album.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(SkillAlbumPreviewActivity.class.getName(), intent.getComponent().getClassName());
        SkillAlbumPreviewActivity preview = Robolectric.buildActivity(SkillAlbumPreviewActivity.class, intent).setup().visible().get();
        // "2/2" confirms that the tapped row is the second of the two photos.
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_indicator)).getText().toString());

        Views.tap(preview.findViewById(R.id.btn_more));
        Dialog actions = ShadowDialog.getLatestDialog();
        // The more button opens an action dialog; the action is found by its text in the dialog's
        // decor view and clicked.
        withText(actions.getWindow().getDecorView(), "删除").performClick();
        // Runs the deletion's main-looper work before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.tv_indicator)).getText().toString());
        assertEquals(ResourceUtils.formatString(R.string.skill_edit_album_num, 1), albumCount.getText().toString());
        // After the deletion the preview shows 1/1, the editor's count is formatted with 1, and
        // submit is enabled.
        assertTrue(editor.findViewById(R.id.btnSubmit).isEnabled());
    }
}
