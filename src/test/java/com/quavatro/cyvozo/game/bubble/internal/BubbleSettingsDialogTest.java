/*
 * Robolectric tests for the bubble game's settings sheet, run against a local server rule whose
 * tables each test fills before opening the game. signedIn runs before every test and keeps the
 * shell config JSON returned at sign-in. A test can edit that config and write it back to the
 * server's appconfig table to change what the sheet shows. settings() opens the game for room "0",
 * taps the settings button and waits for the dialog fragment's view, and each test then works on
 * that sheet.
 */
package com.quavatro.cyvozo.game.bubble.internal;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.game.bubble.BubbleGame;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BubbleSettingsDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * Set by signedIn before each test; aConfigWithoutRulesShowsNoRules removes rule_desc from it
     * and stores it back under ss_bubble_config.
     */
    private JSONObject config;

    @Before
    public void signedIn() throws Exception {
        config = BubbleGame.signInWithAShellConfig(server);
    }

    /** Opens the settings sheet from the game's settings button. */
    private static View settings() {
        View game = BubbleGame.open("0");
        Views.tap(game.findViewById(R.id.bubble_settings_button));
        FragmentActivity activity = BubbleGame.host(game);
        // The fragment is added and its view created asynchronously, so this waits up to 5 seconds
        // for both; requireView below throws if the view is still null.
        LocalServerRule.awaitMain(() -> activity.getSupportFragmentManager().findFragmentByTag("BubbleSettingsDialog") != null
                && activity.getSupportFragmentManager().findFragmentByTag("BubbleSettingsDialog").getView() != null, 5_000);
        return activity.getSupportFragmentManager().findFragmentByTag("BubbleSettingsDialog").requireView();
    }

    @Test
    public void theRecordsListTheServersWinsWithTheirGifts() throws Exception {
        // One reward row keyed "1" for gift 102, which gives the list one win plus the end footer,
        // two items.
        server.state().table("bubble_rewards").put("1", new JSONObject().put("gift_id", 102).put("optime", 0).put("type", 0).toString());
        View sheet = settings();
        Views.tap(sheet.findViewById(R.id.bubble_reward_entry));
        // Tapping the reward entry switches the same sheet to the records page, whose title is
        // checked here.
        assertEquals("奖励记录", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        RecyclerView list = sheet.findViewById(R.id.list);
        // one win and the end footer
        LocalServerRule.awaitMain(() -> list.getAdapter().getItemCount() == 2, 10_000);
        // Measuring and laying out at 1080x1920 makes the RecyclerView bind its holders; without
        // it findViewHolderForAdapterPosition(0) returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The seeded gift id 102 shows both in the name, prefixed with "gift ", and alone in the
        // number field.
        assertEquals("gift 102", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("102", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void aConfigWithoutRulesShowsNoRules() throws Exception {
        // The edit must be stored before settings() opens the game, so the sheet reads a config
        // that has no rule text.
        config.remove("rule_desc");
        server.state().table("appconfig").put("ss_bubble_config", config.toString());
        View sheet = settings();
        Views.tap(sheet.findViewById(R.id.bubble_rule));
        // With no rules the empty view and its tip show, while the rules text view is gone.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.empty_view).getVisibility());
        assertEquals("暂无规则", ((TextView) sheet.findViewById(R.id.empty_tip)).getText().toString());
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_rules_content).getVisibility());
    }
}
