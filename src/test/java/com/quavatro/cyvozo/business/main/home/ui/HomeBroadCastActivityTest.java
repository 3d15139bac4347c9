/*
 * Opens HomeBroadCastActivity signed in as uid 8201 and checks its views against rows seeded into
 * the local server. The first test seeds one gift broadcast and waits for its sender, gift and
 * receiver names. The second seeds the user, one headline text, a headline config and a wallet
 * balance. It then switches to the headline wall and waits for the pager to settle. It publishes
 * the single suggested text through HeadLinePublishDialog and waits for the wall to show that text
 * along with the sender's nick.
 */
package com.quavatro.cyvozo.business.main.home.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galleza.business.headlines.HeadLinePublishDialog;
import com.galleza.business.headlines.widget.HeadLineEditor;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.main.home.ui.view.HomeSecondHeadlineView;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The broadcast wall (HomeBroadCastActivity), as the home tab's bulletin board opens it: the
 * server's gift broadcasts, one row each; its headline wall shows a headline published there.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBroadCastActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private HomeBroadCastActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        // Signing in comes before the activity is built, so its first requests already run as user
        // 8201.
        server.signIn(app, 8201);
        return Robolectric.buildActivity(HomeBroadCastActivity.class, new Intent(app, HomeBroadCastActivity.class)).setup().get();
    }

    @Test
    public void listsTheServersBroadcasts() throws Exception {
        // One broadcast row of kind "list": Ivo sent Moon 3 Rose.
        server.state().table("broadcasts").put("1", new JSONObject().put("time_key", 1).put("kind", "list")
                .put("sender_id", 8202).put("sender_name", "Ivo").put("recver_name", "Moon")
                .put("gift_name", "Rose").put("gift_num", 3).toString());

        View wall = open().getWindow().getDecorView();
        // Waits for the sender and gift names; the receiver is checked once those have arrived.
        LocalServerRule.awaitMain(() -> Views.shows(wall, "Ivo") && Views.shows(wall, "Rose"), 10_000);
        assertTrue(Views.shows(wall, "Moon"));
    }

    /** A headline published from the headline wall's button shows on that wall, with its sender. */
    @Test
    public void aPublishedHeadlineShowsOnTheHeadlineWall() throws Exception {
        // "Moon" is this user's nick, which the wall shows as the headline's sender at the end.
        server.state().table("users").put("8201", new JSONObject().put("id", 8201).put("nick", "Moon").toString());
        // A single headline text, so the dialog's suggestion list should hold exactly one entry.
        server.state().table("headline_texts").put("1", "Come and play");
        server.state().table("headline_config").put("1", new JSONObject().put("type", 1).put("price", 100).put("hammer", 10).put("luck_value", 5).toString());
        server.state().table("wallet").put("gold", "1250");
        View root = open().getWindow().getDecorView();
        // Taps the tab labelled with the headline wall's title.
        Views.tap(Views.withText(root, "头条墙"));
        HomeSecondHeadlineView wall = Views.find(root, HomeSecondHeadlineView.class);
        View publish = wall.findViewById(R.id.announce_edit);
        LocalServerRule.awaitMain(() -> {
            // the pager slides to the wall frame by frame, as the screen draws them
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Drawing the root into a 1×1 bitmap runs a draw pass, which is what advances the
            // pager's slide each frame when no real screen draws.
            root.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            int[] at = new int[2];
            wall.getLocationOnScreen(at);
            // The wall has settled once its left edge is at x 0 and the publish button is visible.
            return publish.getVisibility() == View.VISIBLE && at[0] == 0;
        }, 10_000);

        Views.tap(publish);
        HeadLinePublishDialog dialog = (HeadLinePublishDialog) ShadowDialog.getLatestDialog();
        // The editor's second child is the view group that holds the suggestions.
        ViewGroup suggestions = (ViewGroup) ((HeadLineEditor) dialog.findViewById(R.id.headLineEditor)).getChildAt(1);
        // Waits until the one seeded text has loaded as a suggestion.
        LocalServerRule.awaitMain(() -> suggestions.getChildCount() == 1, 10_000);
        Views.tap(suggestions.getChildAt(0));
        Views.tap(dialog.findViewById(R.id.publishButton));
        LocalServerRule.awaitMain(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the wall reloads half a second after the dialog closes
            return Views.shows(wall, "Come and play");
        }, 10_000);
        // The sender's nick, from the seeded users row for 8201.
        assertTrue(Views.shows(wall, "Moon"));
    }
}
