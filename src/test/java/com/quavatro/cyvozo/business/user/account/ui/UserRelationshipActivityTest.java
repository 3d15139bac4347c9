/*
 * Tests the relationship screen for signed-in user 7601, who has one fan, 7602. openFans opens the
 * fans tab through DMGT.gotoUserRelationship from a bare activity. filledList and hasText find the
 * list and texts by walking the view tree instead of by id. One test starts from the launcher
 * through StartHost and taps its way from the "mine" tab to the fans. Another sets the server's
 * relation_error flag to make the list request fail.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.user.account.UserProfileActivity;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.start.StartHost;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The relationship screen (friends, follows, fans), opened as the "mine" page does through DMGT.gotoUserRelationship. */
@RunWith(RobolectricTestRunner.class)
public class UserRelationshipActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();
    /**
     * The temporary folder gives StartHost a fresh root directory for each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), 7601);
        server.state().table("users").put("7601", new JSONObject().put("id", 7601).put("nick", "Me").toString());
        server.state().table("users").put("7602", new JSONObject().put("id", 7602).put("nick", "Fanny").toString());
        // Follow keys read "follower:followed", so 7602 follows 7601 and is 7601's one fan.
        server.state().table("follows").put("7602:7601", 1L);
    }

    private Activity openFans() {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        // "uc" and "fans_type" are passed as they stand; they select the fans tab that the tests
        // expect.
        DMGT.gotoUserRelationship(mine, "uc", "fans_type");
        Intent intent = shadowOf(mine).getNextStartedActivity();
        return Robolectric.buildActivity(UserRelationshipActivity.class, intent).setup().visible().get();
    }

    /**
     * A depth-first search returns the first RecyclerView whose adapter holds at least one item,
     * or null if there is none. A list with an empty or missing adapter counts as not found, which
     * the failed-list test relies on.
     */
    private static RecyclerView filledList(View root) {
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() != null
                && ((RecyclerView) root).getAdapter().getItemCount() > 0) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = filledList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The fans tab lists the server's fan; following back from the row makes the follow on the server. */
    @Test
    public void followingAFanBackFollowsOnTheServer() {
        Activity activity = openFans();
        View root = activity.getWindow().getDecorView();
        // getChildCount counts laid-out rows, not adapter items, so the wait ends only once the
        // one fan's row is actually on screen.
        LocalServerRule.awaitMain(() -> filledList(root) != null && filledList(root).getChildCount() == 1, 10_000);
        View row = filledList(root).getChildAt(0);
        assertEquals("Fanny", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());

        Views.tap(row.findViewById(R.id.btn_follow));

        // The new key "7601:7602" means 7601 now follows the fan back.
        LocalServerRule.awaitMain(() -> server.state().table("follows").containsKey("7601:7602"), 10_000);
    }

    /** From the start: Me, fans; a tap on the fan's row opens the fan's profile. */
    @Test
    public void tappingAFanOpensTheFansProfile() throws Exception {
        // The PrintWriter writes to a StringWriter that nothing reads, with auto-flush on.
        StartHost start = new StartHost(tmp.getRoot(), new PrintWriter(new StringWriter(), true));
        start.openLauncher();
        // walk returns the activity the app reaches; here that is the main screen with its tab
        // bar.
        Activity main = start.walk(3000, 60000);
        main.findViewById(R.id.main_tab_mine).performClick();
        main.findViewById(R.id.fans_container).performClick();
        // The second walk returns the activity the fans tap opened.
        Activity fans = start.walk(1000, 20000);
        LocalServerRule.awaitMain(() -> filledList(fans.getWindow().getDecorView()) != null
                && filledList(fans.getWindow().getDecorView()).getChildCount() == 1, 10_000);

        Views.tap(filledList(fans.getWindow().getDecorView()).getChildAt(0));
        Intent profile = shadowOf(fans).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // A default of 0 means a missing user_id extra fails the check instead of throwing.
        assertEquals(7602, profile.getIntExtra("user_id", 0));
    }

    /** When the server cannot answer, the tab shows the network message instead of a list. */
    @Test
    public void aFailedListShowsTheNetworkMessage() {
        // The flag makes the server fail the relation request, so the tab takes its error path.
        server.state().flags.put("relation_error", "true");
        Activity activity = openFans();
        String message = activity.getString(R.string.network_no_avaliable_fresh);
        LocalServerRule.awaitMain(() -> hasText(activity.getWindow().getDecorView(), message), 10_000);
        // The error must replace the list: no RecyclerView with items may be found.
        assertTrue(filledList(activity.getWindow().getDecorView()) == null);
    }

    /**
     * Only shown TextViews whose whole text equals the message match, so a hidden or partly
     * matching view does not count.
     */
    private static boolean hasText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
