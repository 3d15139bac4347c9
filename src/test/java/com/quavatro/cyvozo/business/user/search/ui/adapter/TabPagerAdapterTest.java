/*
 * Builds the search pager's user tab by hand and checks that it searches its keyword on the local
 * server and lists the one matching user. The test pairs one TabItem with one TabCategory, as the
 * search tabs do, and sets the adapter on a pager inside a bare activity. It then polls until the
 * tab's page exists and its list holds one row. There is no sign-in here; startApp runs the app's
 * start instead.
 */
package com.quavatro.cyvozo.business.user.search.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.search.ui.view.SearchUserView;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.mechanism.tabsdk.TabCategory;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TabPagerAdapterTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() throws Exception {
        server.startApp(RuntimeEnvironment.getApplication()); // the rows' portraits need Fresco, as the start leaves it
        server.state().table("users").put("7602", new JSONObject().put("id", 7602).put("nick", "Mira").toString());
        server.state().table("users").put("7603", new JSONObject().put("id", 7603).put("nick", "Bob").toString());
    }

    /** The user tab, built as the search tabs build it, searches its keyword and lists the matching users. */
    @Test
    public void userTabListsTheMatchingUsers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The tab reads its settings from these extras; "keyword" ("Mi") is what it searches.
        ViewParam userParam = new ViewParam();
        userParam.extras = new Bundle();
        userParam.extras.putString("from", "Accompanies");
        userParam.extras.putString("keyword", "Mi");
        userParam.extras.putString("room", ResourceUtils.getString(R.string.search_by_user_title));
        ArrayList<TabPagerAdapter.TabItem> items = new ArrayList<>();
        // SearchUserView is the view class this tab shows, and userParam is passed along with it.
        items.add(new TabPagerAdapter.TabItem(SearchUserView.class, userParam));
        ArrayList<TabCategory> tabs = new ArrayList<>();
        tabs.add(new TabCategory(ResourceUtils.getString(R.string.search_by_user_title), "user_search", "user_search", 0, 0L));
        // items and tabs line up by index, so index 0 pairs SearchUserView with the user tab's
        // title.
        TabPagerAdapter adapter = new TabPagerAdapter(items, tabs);
        ViewPager pager = new ViewPager(activity);
        // The pager is placed in the activity before the adapter is set, so its pages are built in
        // a pager that is attached to a window.
        activity.setContentView(pager);
        pager.setAdapter(adapter);

        // Pages are built by the pager, so getTabView(0) stays null until the first page exists.
        LocalServerRule.awaitMain(() -> adapter.getTabView(0) != null, 10_000);
        RecyclerView list = adapter.getTabView(0).findViewById(R.id.search_user_list);
        // Only Mira of the two seeded users matches "Mi".
        LocalServerRule.awaitMain(() -> list.getChildCount() == 1, 10_000);
        assertEquals("Mira", ((TextView) list.getChildAt(0).findViewById(R.id.tv_username)).getText().toString());
    }
}
