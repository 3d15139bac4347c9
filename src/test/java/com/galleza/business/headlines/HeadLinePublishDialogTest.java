/*
 * Checks the headline publish dialog as reached from the bubble game: the test opens the game,
 * taps its wand count, picks the one suggested text and publishes. The setup puts a bubble config,
 * one headline text and two headline types on the local server; type 1 costs 100. With 1250 gold
 * the publish charges 100, leaving 1150, and stores a broadcast holding the chosen text. With 50
 * gold nothing is sent, the wallet is unchanged and the dialog stays open.
 */
package com.galleza.business.headlines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galleza.business.headlines.widget.HeadLineEditor;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.commercial.pay.PayComponent;
import com.quavatro.cyvozo.game.bubble.BubbleDialog;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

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

/** The headline publish dialog, opened from the bubble game's magic wand count, with the server's config and wallet. */
@RunWith(RobolectricTestRunner.class)
public class HeadLinePublishDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() throws Exception {
        new PayComponent().onAttach(RuntimeEnvironment.getApplication()); // as the start does after consent
        // The bubble game reads its entry data from this config, which holds one gift and prop_id
        // 7.
        server.state().table("appconfig").put("ss_bubble_config", new JSONObject().put("gift_infos", new JSONArray()
                .put(new JSONObject().put("id", 101).put("image", "").put("image3", "").put("name", "gift").put("gold", 1).put("type", 0)))
                .put("prop_id", 7).put("rule_desc", "rules").put("dream_word", "dream").toString());
        // There is exactly one suggestion, so the editor's list waits for one child and
        // openAndFill taps that one.
        server.state().table("headline_texts").put("1", "Come and play");
        // Type 1's price of 100 is the cost the dialog shows and the amount the wallet loses.
        server.state().table("headline_config").put("1", new JSONObject().put("type", 1).put("price", 100).put("hammer", 10).put("luck_value", 5).toString());
        server.state().table("headline_config").put("2", new JSONObject().put("type", 2).put("price", 1000).put("hammer", 120).put("luck_value", 60).toString());
        server.signIn(RuntimeEnvironment.getApplication(), 7702);
    }

    /** Opens the game as the room does, taps its wand count and fills the headline with the server's suggestion. */
    private HeadLinePublishDialog openAndFill() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BubbleDialog.Companion.show(activity, "500", false);
        // The wait ends only when all four checks hold at once: the fragment exists, its view is
        // built, the wand count has a click listener, and the wand count shows "0". The limit is
        // five seconds.
        LocalServerRule.awaitMain(() -> activity.getSupportFragmentManager().findFragmentByTag("bubble_dialog") != null
                && activity.getSupportFragmentManager().findFragmentByTag("bubble_dialog").getView() != null
                // the game binds its taps once its entry data has come from the server; the wand count comes with another answer
                && activity.getSupportFragmentManager().findFragmentByTag("bubble_dialog").requireView().findViewById(R.id.bubble_wand_num).hasOnClickListeners()
                && Views.shows(activity.getSupportFragmentManager().findFragmentByTag("bubble_dialog").requireView().findViewById(R.id.bubble_wand_num), "0"), 5_000);
        Views.tap(activity.getSupportFragmentManager().findFragmentByTag("bubble_dialog").requireView().findViewById(R.id.bubble_wand_num));
        // The wand tap opens the publish dialog, which is read here as the latest dialog shown.
        HeadLinePublishDialog dialog = (HeadLinePublishDialog) ShadowDialog.getLatestDialog();
        HeadLineEditor editor = dialog.findViewById(R.id.headLineEditor);
        // Child 1 of the editor holds the suggested texts, which fill in from headline_texts once
        // the server answers.
        ViewGroup suggestions = (ViewGroup) editor.getChildAt(1);
        LocalServerRule.awaitMain(() -> suggestions.getChildCount() == 1, 10_000);
        Views.tap(suggestions.getChildAt(0));
        return dialog;
    }

    @Test
    public void publishingPaysFromTheWallet() throws Exception {
        server.state().table("wallet").put("gold", "1250");
        HeadLinePublishDialog dialog = openAndFill();
        // mineDiamondNum shows the wallet's 1250, and consumeNum shows type 1's price of 100.
        assertEquals("1250", ((TextView) dialog.findViewById(R.id.mineDiamondNum)).getText().toString());
        assertEquals("100", ((TextView) dialog.findViewById(R.id.consumeNum)).getText().toString());

        Views.tap(dialog.findViewById(R.id.publishButton));
        LocalServerRule.awaitMain(() -> !dialog.isShowing(), 10_000);
        // 1250 minus 100 leaves 1150 on the server.
        assertEquals("1150", server.state().table("wallet").get("gold"));
        // Only one broadcast is stored, so the first value is the published headline.
        JSONObject headline = new JSONObject(server.state().table("broadcasts").values().iterator().next().toString());
        assertEquals("Come and play", headline.getString("love_content"));
    }

    @Test
    public void tooLittleGoldPublishesNothing() {
        server.state().table("wallet").put("gold", "50");
        HeadLinePublishDialog dialog = openAndFill();
        Button publish = dialog.findViewById(R.id.publishButton);
        // 50 is below the price of 100, so the tap publishes nothing: the dialog stays up, the
        // button keeps its label, no broadcast is stored and the wallet keeps its 50.
        Views.tap(publish);
        assertTrue(dialog.isShowing());
        assertEquals("发布 1 条头条", publish.getText().toString());
        assertTrue(server.state().table("broadcasts").isEmpty());
        assertEquals("50", server.state().table("wallet").get("gold"));
    }
}
