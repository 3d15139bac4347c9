/*
 * Checks the follow list screen against the local server. setUp signs in viewer 7301, seeds three
 * users and makes user 7302 follow two of them. openFollowsOf launches the screen through the
 * app's router and builds it from the intent the router issued. Each test then polls the main
 * thread until the list or its empty text reaches the expected state. Seeding and flags go into
 * the rule's shared state before openFollowsOf is called, so the screen's first request already
 * sees them.
 */
package com.quavatro.cyvozo.business.user.follow.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user's follow list, opened as the profile's "follows" count opens it (DMGT.gotoUserList). */
@RunWith(RobolectricTestRunner.class)
public class UserListActivityTest {
    /**
     * JUnit makes a new test instance, and so a new rule, for each test method.
     */
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() throws Exception {
        // The viewer, 7301, is not the list's owner, 7302, so the list shows another user's
        // follows.
        server.signIn(RuntimeEnvironment.getApplication(), 7301);
        server.state().table("users").put("7302", new JSONObject().put("id", 7302).put("nick", "Nia").toString());
        server.state().table("users").put("7303", new JSONObject().put("id", 7303).put("nick", "Odo").toString());
        server.state().table("users").put("7304", new JSONObject().put("id", 7304).put("nick", "Pim").toString());
        // Follow keys read "follower:followed", so these two rows make 7302 follow 7303 and 7304
        // and nobody else.
        server.state().table("follows").put("7302:7303", true);
        server.state().table("follows").put("7302:7304", true);
    }

    private Activity openFollowsOf(int uid) {
        // A bare activity only starts the route; Robolectric records the intent instead of
        // launching anything.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoUserList(host, "type_follows", uid);
        // The screen is built from the recorded intent, so it gets the same "type_follows" type
        // and uid the router put in.
        return Robolectric.buildActivity(UserListActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().visible().get();
    }

    /** The list shows the users that the profile's owner follows. */
    @Test
    public void showsTheUsersFollowed() {
        Activity activity = openFollowsOf(7302);
        RecyclerView list = activity.findViewById(R.id.user_list);
        // Rows arrive asynchronously, so the test polls until both are laid out, giving up after
        // 10_000.
        LocalServerRule.awaitMain(() -> list.getChildCount() == 2, 10_000);
        // Rows come in server order, Odo (7303) first and Pim (7304) second.
        assertEquals("Odo", ((TextView) list.getChildAt(0).findViewById(R.id.user_list_name)).getText().toString());
        assertEquals("Pim", ((TextView) list.getChildAt(1).findViewById(R.id.user_list_name)).getText().toString());
    }

    /** A failed request leaves an empty list with the failure text. */
    @Test
    public void aFailedRequestSaysSo() {
        // The flag is set before the screen opens so that its first request already fails.
        server.state().flags.put("relation_error", "true");
        Activity activity = openFollowsOf(7302);
        TextView empty = activity.findViewById(R.id.user_list_empty);
        // The empty text turns visible only once the failure has come back, so the wait is on its
        // visibility.
        LocalServerRule.awaitMain(() -> empty.getVisibility() == View.VISIBLE, 10_000);
        assertEquals(ResourceUtils.getString(R.string.user_list_failed), empty.getText().toString());
    }
}
