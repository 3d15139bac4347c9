/*
 * Drives the skill card centre, opened through its own start(), and the card editor it leads to,
 * against the local server. setUp seeds settings 1 and 2 plus a lit card 2 with a description and
 * one photo. openCardList waits for the two rows and lays the list out so each row's views can be
 * read and clicked. The tests check the order and contents of the rows and the extras the editor
 * is started with. They also check that a card whose item has no option is still listed, and what
 * a submit stores or refuses. setting() is reused by the other skill card tests.
 */
package com.quavatro.cyvozo.user.skill.ui;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SkillCardCenterActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.startApp(app);
        server.state().table("skill_card_setting").put("1", setting(1, "Singing").toString());
        server.state().table("skill_card_setting").put("2", setting(2, "Chatting").toString());
        // Card 2 is its setting plus status 2 and sort 1, so it is the lit card and has the same
        // Style item as the setting.
        server.state().table("skill_cards").put("2", setting(2, "Chatting").put("status", 2).put("sort", 1)
                .put("description", "Happy to chat").put("upload_image", new JSONArray().put("http://127.0.0.1/a.png"))
                .toString());
    }

    /** A skill's setting as the server keeps it: one "Style" item with the options Pop (11) and Rock (12). */
    public static JSONObject setting(int id, String name) throws Exception {
        // The option ids 11 and 12 are fixed, so a test can give a chosen option by id alone and
        // expect its name from here.
        JSONArray options = new JSONArray()
                .put(new JSONObject().put("option_id", 11).put("name", "Pop"))
                .put(new JSONObject().put("option_id", 12).put("name", "Rock"));
        // audio_desc is the text the voice dialog of the editor shows as its title; the one item
        // is keyed item_id 5.
        return new JSONObject().put("top_id", id).put("name", name).put("card_desc", "Tell us about it")
                .put("demo_image", "http://127.0.0.1/demo.png").put("audio_desc", "Say hello in your voice")
                .put("item", new JSONArray().put(new JSONObject().put("item_id", 5).put("name", "Style").put("options", options)));
    }

    /** Opens the skill card centre as its start() does and waits for the card list. */
    private RecyclerView openCardList() {
        // start() only requests the activity; the intent it produced is taken from the
        // application, so the activity is built with its real extras.
        SkillCardCenterActivity.Companion.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<SkillCardCenterActivity> controller =
                Robolectric.buildActivity(SkillCardCenterActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.card_list_view);
        // Two rows are expected: the lit card 2 and setting 1, which has no card yet.
        LocalServerRule.awaitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10_000);
        // Measuring and laying out at 1080×4000 binds both rows so row() can reach their views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String lastToast() {
        // Idling shows a toast that was posted but not yet shown; null means no toast at all.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // The holder exists only for bound rows, so this is called after openCardList has laid the
        // list out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheLitCardFirstAndOpensTheEditorOfACard() {
        RecyclerView list = openCardList();
        View lit = row(list, 0);
        assertEquals("Chatting", ((TextView) lit.findViewById(R.id.name)).getText().toString());
        assertEquals("Happy to chat", ((EditText) lit.findViewById(R.id.content)).getText().toString());
        // The drag handle shows only on the lit row; the unlit row after it hides it.
        assertEquals(View.VISIBLE, lit.findViewById(R.id.menu_drag).getVisibility());
        View unlit = row(list, 1);
        assertEquals("Singing", ((TextView) unlit.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, unlit.findViewById(R.id.menu_drag).getVisibility());

        unlit.findViewById(R.id.menu_edit).performClick();
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(SkillCardEditActivity.class.getName(), editor.getComponent().getClassName());
        // one card is lit
        assertEquals(1, editor.getIntExtra("card_pass_count", -1));
    }

    @Test
    public void aCardSavedWithNoStyleChosenIsStillListed() throws Exception {
        // the editor sends an item with no option when none is chosen; the server keeps the card as sent
        JSONObject card = new JSONObject(server.state().table("skill_cards").get("2").toString());
        // Only the first item's options are emptied; status 2 and the other fields stay as setUp
        // stored them.
        card.getJSONArray("item").getJSONObject(0).put("options", new JSONArray());
        server.state().table("skill_cards").put("2", card.toString());
        RecyclerView list = openCardList();
        assertEquals("Chatting", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void editingALitCardSubmitsItForReview() throws Exception {
        RecyclerView list = openCardList();
        row(list, 0).findViewById(R.id.menu_edit).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        SkillCardEditActivity editor = Robolectric.buildActivity(SkillCardEditActivity.class, intent).setup().get();
        EditText content = editor.findViewById(R.id.content);
        content.setText("Happy to chat all night");
        editor.findViewById(R.id.edit_action_submit).performClick();
        // The stored row is read only after the editor finishes, which is how the submit ends when
        // it succeeds.
        LocalServerRule.awaitMain(editor::isFinishing, 10_000);
        JSONObject stored = new JSONObject(server.state().table("skill_cards").get("2").toString());
        assertEquals(1, stored.getInt("status"));
        assertEquals("Happy to chat all night", stored.getString("description"));
        // lastToast idles the looper, so a toast posted by the submit is included.
        assertEquals("Submitted for review", lastToast());
    }

    @Test
    public void anEmptyDescriptionIsNotSent() throws Exception {
        RecyclerView list = openCardList();
        row(list, 0).findViewById(R.id.menu_edit).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        SkillCardEditActivity editor = Robolectric.buildActivity(SkillCardEditActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.content)).setText("  ");
        editor.findViewById(R.id.edit_action_submit).performClick();
        assertEquals("请填写技能介绍", lastToast());
        // Nothing was sent: the editor stays open and card 2 keeps status 2.
        assertTrue(!editor.isFinishing());
        assertEquals(2, new JSONObject(server.state().table("skill_cards").get("2").toString()).getInt("status"));
    }
}
