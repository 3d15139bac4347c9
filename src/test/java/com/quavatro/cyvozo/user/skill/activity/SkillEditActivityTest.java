/*
 * Drives the skill editor the way a user reaches it. The certification page is built, its card
 * list is awaited and laid out, and the first card is tapped; the intent that the tap starts then
 * builds the editor. setUp signs in 7301 and seeds settings 1 and 2 from the shared setting()
 * helper. ownCard() adds a lit card to both the users row and skill_cards. The tests check what
 * the editor loads from that card and what the server stores after a submit, or the toast shown
 * when the card's id has no setting.
 */
package com.quavatro.cyvozo.user.skill.activity;

import static com.quavatro.cyvozo.user.skill.ui.SkillCardCenterActivityTest.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The skill editor, opened by a tap on a card of the skill card list, with the server's cards. */
@RunWith(RobolectricTestRunner.class)
public class SkillEditActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.signIn(app, 7301);
        // Both settings carry one Style item with options 11 Pop and 12 Rock; the first test
        // expects the name Rock from here.
        server.state().table("skill_card_setting").put("1", setting(1, "Singing").toString());
        server.state().table("skill_card_setting").put("2", setting(2, "Chatting").toString());
    }

    /** The signed-in user owns one lit card with the given id. */
    private JSONObject ownCard(int id) throws Exception {
        // Status 2 marks the card lit; its one item keeps only option_id 12 with no name, and its
        // one upload_image is why the album count reads 1.
        JSONObject card = new JSONObject().put("top_id", id).put("name", "Chatting").put("status", 2)
                .put("description", "Happy to chat").put("upload_image", new JSONArray().put("http://127.0.0.1/a.png"))
                .put("item", new JSONArray().put(new JSONObject().put("item_id", 5).put("name", "Style")
                        .put("options", new JSONArray().put(new JSONObject().put("option_id", 12)))));
        server.state().table("users").put("7301", new JSONObject().put("id", 7301).put("nick", "Mira")
                .put("skill_card", new JSONObject().put("cards", new JSONArray().put(card))).toString());
        server.state().table("skill_cards").put(String.valueOf(id), card.toString());
        return card;
    }

    /** Opens the card list, waits for the user's cards and taps the first one. */
    private SkillEditActivity openEditorOfFirstCard(int cardCount) {
        SkillCertificationActivity list = Robolectric.buildActivity(SkillCertificationActivity.class).setup().get();
        RecyclerView cards = list.findViewById(R.id.rlSkillCard);
        // The caller gives the row count because it depends on which settings the user has no card
        // for.
        LocalServerRule.awaitMain(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == cardCount, 10_000);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Laying the list out binds row 0 so its card view can be clicked.
        cards.layout(0, 0, 1080, 4000);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clSkillCard).performClick();
        // The started intent is checked and then reused, so the editor is built with the extras
        // the list put into it.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(SkillEditActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SkillEditActivity.class, intent).setup().visible().get();
    }

    private static String lastToast() {
        // Idling first shows any toast that was posted; null is returned when no toast was shown.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void editsALitCardAndSubmitsItForReview() throws Exception {
        ownCard(2);
        SkillEditActivity editor = openEditorOfFirstCard(2); // the own card and the one not yet filled in
        RecyclerView properties = editor.findViewById(R.id.rlSkillProperty);
        // One row, the card's single Style item.
        LocalServerRule.awaitMain(() -> properties.getAdapter().getItemCount() == 1, 10_000);
        assertEquals("Happy to chat", ((EditText) editor.findViewById(R.id.edDesc)).getText().toString());
        // The album count is formatted with 1, matching the card's one photo url.
        assertEquals(ResourceUtils.formatString(R.string.skill_edit_album_num, 1),
                ((TextView) editor.findViewById(R.id.tvAlbumNum)).getText().toString());
        assertTrue(editor.findViewById(R.id.btnSubmit).isEnabled());

        ((EditText) editor.findViewById(R.id.edDesc)).setText("Happy to chat all night");
        editor.findViewById(R.id.btnSubmit).performClick();
        // The editor shows its verify view once the submit has been answered.
        LocalServerRule.awaitMain(() -> editor.findViewById(R.id.llSkillEditVerify).getVisibility() == View.VISIBLE, 10_000);
        // The stored row is read back and should have status 1 and the edited description. Option
        // 12 was sent without a name by ownCard, so the stored name Rock is the one setting()
        // gives option 12.
        JSONObject stored = new JSONObject(server.state().table("skill_cards").get("2").toString());
        assertEquals(1, stored.getInt("status"));
        assertEquals("Happy to chat all night", stored.getString("description"));
        // the chosen option is sent as the server offers it
        assertEquals("Rock", stored.getJSONArray("item").getJSONObject(0).getJSONArray("options").getJSONObject(0).getString("name"));
        // The submit button is gone once the card is under review.
        assertEquals(View.GONE, editor.findViewById(R.id.btnSubmit).getVisibility());
    }

    @Test
    public void aCardTheServerNoLongerOffersShowsNoItems() throws Exception {
        // Card 3 has no setting, so the list shows three rows: the own card and the unfilled
        // settings 1 and 2.
        ownCard(3);
        SkillEditActivity editor = openEditorOfFirstCard(3);
        // lastToast idles the looper on each poll until the configuration toast appears.
        LocalServerRule.awaitMain(() -> "此技能卡的配置有误".equals(lastToast()), 10_000);
        // No items are shown for a card whose setting is missing.
        assertEquals(0, ((RecyclerView) editor.findViewById(R.id.rlSkillProperty)).getAdapter().getItemCount());
    }
}
