package com.quavatro.cyvozo.business.main.home.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.main.home.ui.adapter.HomeFavoriteAdapter;
import com.quavatro.cyvozo.business.user.account.ui.MyFavoriteActivity;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favorite rooms tab (HomeFavoriteFragment), as the mine tab's favorites entry opens it (DMGT.gotoMyFavorite). */
@RunWith(RobolectricTestRunner.class)
public class HomeFavoriteFragmentTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void listsTheRoomsTheUserFavorited() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), 8501);
        JSONObject host = new JSONObject().put("id", 8502).put("nick", "Ivo").put("portrait", "");
        server.state().table("lives").put("330", new JSONObject().put("id", "330").put("name", "Tea house")
                .put("creator", host).toString());
        server.state().table("lives").put("331", new JSONObject().put("id", "331").put("name", "Not a favorite")
                .put("creator", host).toString());
        server.state().table("room_collects").put("8501:330", "1");

        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoMyFavorite(mine);
        MyFavoriteActivity activity = Robolectric.buildActivity(MyFavoriteActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler);
        LocalServerRule.awaitMain(() -> list.getAdapter() != null
                && ((HomeFavoriteAdapter) list.getAdapter()).getDataCount() == 1, 10_000);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Tea house", ((TextView) row.findViewById(R.id.item_desc)).getText().toString());
    }
}
