/*
 * Builds UserListView by hand inside a bare activity, with a ViewParam of type "type_fans" and
 * user id 7501. It then checks that the list shows that user's followers as fetched from the test
 * server. The "follows" table is keyed "follower:followed": 7502 and 7503 follow 7501, and 7501
 * follows 7503 back. That makes the 7503 row the only mutual relation.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.AppContextProvider;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserListViewTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() throws Exception {
        // The assertion below resolves text through ResourceUtils, so it is initialised with the
        // application first.
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        // No signIn here; prepareDomains alone points the app at the local server, and the user id
        // travels in the ViewParam.
        server.prepareDomains(RuntimeEnvironment.getApplication());
        // Seeds users 7501 to 7503 inclusive with nicks "U7501" to "U7503", the names the rows are
        // checked against.
        for (int id = 7501; id <= 7503; id++) {
            server.state().table("users").put(String.valueOf(id), new JSONObject().put("id", id).put("nick", "U" + id).toString());
        }
        server.state().table("follows").put("7502:7501", true);
        server.state().table("follows").put("7503:7501", true);
        server.state().table("follows").put("7501:7503", true);
    }

    /** Shown as the push's fans list shows it ("type_fans" and a user id): the user's fans with their relation. */
    @Test
    public void fansListShowsTheFollowers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserListView view = new UserListView(activity);
        ViewParam param = new ViewParam();
        param.type = "type_fans";
        param.data = 7501;
        // The param is set before onViewCreated, and the view is attached to the activity only
        // after both.
        view.setViewParam(param);
        view.onViewCreated();
        activity.setContentView(view);

        RecyclerView list = view.findViewById(R.id.user_list);
        // Waits for two laid-out children rather than an adapter count, because the rows are read
        // with getChildAt next.
        LocalServerRule.awaitMain(() -> list.getChildCount() == 2, 10_000);
        assertEquals("U7502", ((TextView) list.getChildAt(0).findViewById(R.id.user_list_name)).getText().toString());
        assertEquals("U7503", ((TextView) list.getChildAt(1).findViewById(R.id.user_list_name)).getText().toString());
        // Only the second row is checked for the mutual text, because 7501 follows 7503 back but
        // not 7502.
        assertEquals(ResourceUtils.getString(R.string.relation_mutual),
                ((TextView) list.getChildAt(1).findViewById(R.id.user_list_action)).getText().toString());
    }
}
