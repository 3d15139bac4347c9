/*
 * Exercises the head-frame picker against the local server. setUp seeds three frames for viewer
 * 7101 and marks frame 11 as selected. openFrames puts a new picker into a bare activity and waits
 * for its list. The tests tap a row's button and then the save button, and read the server's
 * "head_frame_selected" table to see what was stored. The save button is hidden until a different
 * frame is chosen and hides again once the server has answered, which is what the waits rely on.
 * One test reaches the picker through the privilege screen; another changes the server's frames
 * after loading so that the save is refused.
 */
package com.quavatro.cyvozo.business.user.portrait.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;
import com.quavatro.cyvozo.user.privilege.PrivilegeActivity;

import org.json.JSONArray;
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
public class UserPortraitFrameViewTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private Activity activity;
    /**
     * Only openFrames assigns this, so a test must call openFrames before it reads view.
     */
    private UserPortraitFrameView view;

    @Before
    public void setUp() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), 7101);
        // Adapter positions follow this order: "None" (id 0) at 0, Gold (11) at 1 and Rose (12) at
        // 2; the tests address rows by these positions.
        server.state().table("head_frames").put("7101", new JSONArray()
                .put(new JSONObject().put("id", 0).put("name", "None"))
                .put(new JSONObject().put("id", 11).put("name", "Gold").put("expire_at_str", "2030-01-01"))
                .put(new JSONObject().put("id", 12).put("name", "Rose").put("expire_at_str", "2030-02-01")));
        // With 11 saved as the frame, choosing 12 counts as a change and brings up the save
        // button.
        server.state().table("head_frame_selected").put("7101", 11);
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
    }

    private RecyclerView openFrames() {
        view = new UserPortraitFrameView(activity);
        activity.setContentView(view);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        // All three server entries must be in the adapter before any row is touched.
        LocalServerRule.awaitMain(() -> list.getAdapter().getItemCount() == 3, 10_000);
        // Idling the main looper runs pending layout, so findViewHolderForAdapterPosition finds
        // the rows.
        shadowOf(activity.getMainLooper()).idle();
        return list;
    }

    /** The tab lists the user's frames from the server; choosing another one and saving makes it the user's frame. */
    @Test
    public void choosingAFrameSavesItOnTheServer() {
        RecyclerView list = openFrames();
        View save = view.findViewById(R.id.btn_frame_save);
        TextView name = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_frame_name);
        assertEquals("Rose", name.getText().toString());
        // The save button is hidden at first because the chosen frame is still the saved one, 11.
        assertEquals(View.GONE, save.getVisibility());

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_frame_btn).performClick();
        // Rose (12) differs from the saved 11, so the save button appears.
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();

        // The server's table is read only after the save button hides again, because the save
        // request is asynchronous.
        LocalServerRule.awaitMain(() -> save.getVisibility() == View.GONE, 10_000);
        assertEquals(12, server.state().table("head_frame_selected").get("7101"));
    }

    /** A user who has chosen no frame yet, opening the frames from the privilege screen, can save the first one. */
    @Test
    public void aUserWithoutAFrameCanSaveTheFirstOne() throws Exception {
        // Two frames and no "None" entry, so Gold sits at position 0 and Rose at 1.
        server.state().table("head_frames").put("7101", new JSONArray()
                .put(new JSONObject().put("id", 11).put("name", "Gold"))
                .put(new JSONObject().put("id", 12).put("name", "Rose")));
        // Clearing the table leaves 7101 with no saved frame.
        server.state().table("head_frame_selected").clear();
        // The privilege screen is opened with an empty list, and the test builds it from the
        // intent that open recorded.
        PrivilegeActivity.open(activity, new ArrayList<>());
        Activity privilege = Robolectric.buildActivity(PrivilegeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        Views.tap(privilege.findViewById(R.id.item_head_frame));
        shadowOf(privilege.getMainLooper()).idle();
        // Views.find searches the privilege screen's whole window for the picker that the tap
        // opened.
        UserPortraitFrameView frames = Views.find(privilege.getWindow().getDecorView(), UserPortraitFrameView.class);
        RecyclerView list = frames.findViewById(R.id.recycler_view);
        // A holder at position 1 means both rows are laid out.
        LocalServerRule.awaitMain(() -> list.findViewHolderForAdapterPosition(1) != null, 10_000);

        Views.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_frame_btn));
        View save = frames.findViewById(R.id.btn_frame_save);
        // With no saved frame, choosing Gold already counts as a change.
        assertEquals(View.VISIBLE, save.getVisibility());
        Views.tap(save);
        LocalServerRule.awaitMain(() -> save.getVisibility() == View.GONE, 10_000);
        assertEquals(11, server.state().table("head_frame_selected").get("7101"));
    }

    /** A frame the server no longer grants is refused; the tab reloads the list and keeps the saved frame. */
    @Test
    public void aRefusedFrameReloadsTheList() throws Exception {
        RecyclerView list = openFrames();
        // After loading, the server drops Rose (12), so the later save of 12 is refused.
        server.state().table("head_frames").put("7101", new JSONArray()
                .put(new JSONObject().put("id", 0).put("name", "None"))
                .put(new JSONObject().put("id", 11).put("name", "Gold")));

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_frame_btn).performClick();
        view.findViewById(R.id.btn_frame_save).performClick();

        // The reload shows as the item count falling from 3 to 2.
        LocalServerRule.awaitMain(() -> list.getAdapter().getItemCount() == 2, 10_000);
        // The refused choice leaves the saved frame at 11.
        assertEquals(11, server.state().table("head_frame_selected").get("7101"));
    }
}
