/*
 * Opens FollowActivity through DMGT.gotoFollowActivityWithType with type 2, types a keyword into
 * its search box, and checks the results against the test server. User 7201 follows 7202 "Mira"
 * and 7203 "Bob". User 7204 "Milo" also matches "Mi" but is not followed, so only Mira should
 * appear. searchFor moves the main looper 600 ms on after typing, and showsText searches the view
 * tree for a visible TextView with an exact text.
 */
package com.quavatro.cyvozo.business.user.follow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Searching one's followings (FollowActivity with FollowFragment), opened as the profile's
 * relationship card opens it (DMGT.gotoFollowActivityWithType, type 2).
 */
@RunWith(RobolectricTestRunner.class)
public class FollowActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), 7201);
        server.state().table("users").put("7202", new JSONObject().put("id", 7202).put("nick", "Mira").toString());
        server.state().table("users").put("7203", new JSONObject().put("id", 7203).put("nick", "Bob").toString());
        server.state().table("users").put("7204", new JSONObject().put("id", 7204).put("nick", "Milo").toString());
        // Keys are "follower:followed", so these rows make 7201 follow 7202 and 7203, and leave
        // 7204 unfollowed.
        server.state().table("follows").put("7201:7202", true);
        server.state().table("follows").put("7201:7203", true);
    }

    private Activity searchFor(String keyword) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoFollowActivityWithType(host, "", false, 2);
        // Robolectric records the Intent fired from host instead of starting it, so FollowActivity
        // is built from the recorded one.
        Activity activity = Robolectric.buildActivity(FollowActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().visible().get();
        ((EditText) activity.findViewById(R.id.edit)).setText(keyword);
        // Moves the main looper's clock forward 600 ms so that work the typing posted with a delay
        // runs before the test looks for results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return activity;
    }

    /** Only the followed users that match are listed; the row's button unfollows on the server. */
    @Test
    public void matchingFollowingsAreListedAndCanBeUnfollowed() {
        Activity activity = searchFor("Mi");
        RecyclerView list = activity.findViewById(com.galleza.ssvoice.R.id.recyclerView);
        // One child means Milo, though matching "Mi", is left out because 7201 does not follow
        // 7204.
        LocalServerRule.awaitMain(() -> list.getChildCount() == 1, 10_000);
        View row = list.getChildAt(0);
        // Checked with contains, so the row may show more text around the nick.
        assertTrue(((TextView) row.findViewById(R.id.tv_username)).getText().toString().contains("Mira"));

        Views.tap(row.findViewById(R.id.btn_follow));
        // The row's button unfollows, so the wait is for the "7201:7202" key to leave the server
        // table.
        LocalServerRule.awaitMain(() -> !server.state().table("follows").containsKey("7201:7202"), 10_000);
        // The other following stays, so only the tapped row's user was unfollowed.
        assertTrue(server.state().table("follows").containsKey("7201:7203"));
    }

    /** A keyword that none of the followings matches shows the no-result text instead of a list. */
    @Test
    public void aKeywordWithoutMatchShowsNoResult() {
        Activity activity = searchFor("Zed");
        String noResult = ResourceUtils.getString(R.string.userhome_search_user_noresult);
        ViewGroup container = activity.findViewById(R.id.container);
        // The no-result text may sit anywhere under the container, so the whole tree is searched
        // until a visible match appears.
        LocalServerRule.awaitMain(() -> showsText(container, noResult), 10_000);
        RecyclerView list = activity.findViewById(com.galleza.ssvoice.R.id.recyclerView);
        assertEquals(0, list.getChildCount());
    }

    /**
     * Depth-first: a view that is not VISIBLE hides its whole subtree, a TextView matches only on
     * exact text, and other leaf views never match. For example, a VISIBLE container holding a
     * GONE layout that holds the text returns false.
     */
    private static boolean showsText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
