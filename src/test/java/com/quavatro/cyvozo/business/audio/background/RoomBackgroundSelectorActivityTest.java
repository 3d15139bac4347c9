package com.quavatro.cyvozo.business.audio.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.AppContextProvider;
import com.quavatro.cyvozo.common.plugin.model.RoomBgInfo;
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
import java.util.List;

import stub.fresco.FrescoHost;

/**
 * The room background selector, opened as the announcement editor opens it, shows the room's
 * backgrounds from the server with the current one marked; a background confirmed in its preview
 * goes back to the opener. A room without backgrounds shows the empty text.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomBackgroundSelectorActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() throws Exception {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        FrescoHost.initialize(RuntimeEnvironment.getApplication());
        server.prepareDomains(RuntimeEnvironment.getApplication());
    }

    private void addBackground(int id, String name) throws Exception {
        server.state().table("room_backgrounds").put(String.valueOf(id), new JSONObject()
                .put("id", id).put("name", name).put("bg_pic", "http://127.0.0.1/bg" + id + ".png")
                .put("pre_pic", "http://127.0.0.1/pre" + id + ".png").put("type", 1).put("status", 0));
    }

    private RoomBackgroundSelectorActivity openFrom(FragmentActivity host, List<Intent> results) {
        RoomBackgroundSelectorActivity.Companion.start(host, "live-9", 2, (requestCode, data) -> results.add(data));
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(RoomBackgroundSelectorActivity.class, intent).setup().get();
    }

    private static void layout(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
    }

    @Test
    public void showsTheRoomBackgroundsAndReturnsTheConfirmedOne() throws Exception {
        addBackground(1, "Sea");
        addBackground(2, "Forest");
        addBackground(3, "Stars");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Intent> results = new ArrayList<>();
        RoomBackgroundSelectorActivity selector = openFrom(host, results);

        RecyclerView grid = selector.findViewById(R.id.recycler_view);
        LocalServerRule.awaitMain(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3, 10_000);
        layout(grid);
        View forest = grid.getChildAt(1);
        assertEquals("Forest", ((TextView) forest.findViewById(R.id.item_room_bg_name)).getText().toString());
        assertEquals(View.VISIBLE, forest.findViewById(R.id.item_room_bg_selected).getVisibility());
        assertEquals(View.INVISIBLE, grid.getChildAt(2).findViewById(R.id.item_room_bg_selected).getVisibility());

        grid.getChildAt(2).performClick();
        Intent previewIntent = shadowOf(selector).getNextStartedActivity();
        RoomBackgroundPreviewActivity preview =
                Robolectric.buildActivity(RoomBackgroundPreviewActivity.class, previewIntent).setup().get();
        assertEquals("Stars", ((TextView) preview.findViewById(R.id.preview_name)).getText().toString());
        preview.findViewById(R.id.confirm_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());

        shadowOf(selector).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        layout(grid);
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.item_room_bg_selected).getVisibility());
        selector.finish();
        shadowOf(host).receiveResult(selector.getIntent(), shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertEquals(1, results.size());
        RoomBgInfo chosen = results.get(0).getParcelableExtra(RoomBackgroundSelectorActivity.EXTRA_BG);
        assertNotNull(chosen);
        assertEquals(3, chosen.getId());
    }

    @Test
    public void aRoomWithoutBackgroundsShowsTheEmptyText() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RoomBackgroundSelectorActivity selector = openFrom(host, new ArrayList<>());
        View empty = selector.findViewById(R.id.empty_view);
        LocalServerRule.awaitMain(() -> empty.getVisibility() == View.VISIBLE, 10_000);
        assertEquals(View.GONE, selector.findViewById(R.id.refresh_layout).getVisibility());
    }
}
