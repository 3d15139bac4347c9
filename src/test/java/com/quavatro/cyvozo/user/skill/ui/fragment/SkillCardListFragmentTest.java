/*
 * Seeds the local server with two lit skill cards, opens the skill card centre and waits until its
 * list shows both. It then drives a drag through the list's own touch handling with synthetic
 * events. It checks the new order on screen, then polls the server's skill_cards table until the
 * renumbered sort values arrive.
 */
package com.quavatro.cyvozo.user.skill.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.user.skill.ui.SkillCardCenterActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card list of the skill card centre: a lit card dragged by its handle keeps its new place on the server. */
@RunWith(RobolectricTestRunner.class)
public class SkillCardListFragmentTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * The id and name fill top_id, name and the description. Status is fixed at 2, item is empty
     * and there is one image address, so only sort differs between the two tables the test seeds.
     */
    private static JSONObject litCard(int id, String name, int sort) throws Exception {
        return new JSONObject().put("top_id", id).put("name", name).put("status", 2).put("sort", sort)
                .put("description", "About " + name).put("upload_image", new JSONArray().put("http://127.0.0.1/a.png"))
                .put("item", new JSONArray());
    }

    /**
     * A fixed 1080 by 4000 pixel pass, tall enough for both rows, gives the rows real tops and
     * heights; the drag coordinates below are computed from them.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /**
     * Throws NullPointerException when no row is laid out at that position, which is why the list
     * is laid out before each read.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }

    /**
     * Every event of one gesture carries the same down time. After dispatch the main looper is
     * idled so work the list posts can run. The list is then laid out again so a row moved by the
     * drag has its new position before the next event.
     */
    private static void touch(RecyclerView list, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
        layout(list);
    }

    @Test
    public void aCardDraggedBelowTheNextIsSavedInItsNewPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app, 7301);
        // In skill_cards, card 2 (Chatting) gets sort 9 and card 3 (Singing) gets sort 8, that is
        // 11 minus the id, while the setting table holds sort 0 for both; Chatting is expected
        // first.
        for (int id = 2; id <= 3; id++) {
            String name = id == 2 ? "Chatting" : "Singing";
            server.state().table("skill_card_setting").put(String.valueOf(id), litCard(id, name, 0).toString());
            server.state().table("skill_cards").put(String.valueOf(id), litCard(id, name, 11 - id).toString());
        }
        SkillCardCenterActivity.Companion.start(app);
        SkillCardCenterActivity center = Robolectric.buildActivity(SkillCardCenterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = center.findViewById(R.id.card_list_view);
        // Polls for up to 10 seconds until the adapter exists and holds exactly the two cards.
        LocalServerRule.awaitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10_000);
        layout(list);
        assertEquals("Chatting", name(list, 0));

        // the finger goes down on the first card's drag handle and moves below the second card
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View handle = first.findViewById(R.id.menu_drag);
        float x = 0;
        float y = 0;
        // Adds each view's left and top from the handle up to the list, giving the handle's corner
        // in the list's coordinates; scroll offsets of the views in between are not counted.
        for (View v = handle; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        x += handle.getWidth() / 2f;
        y += handle.getHeight() / 2f;
        int rowHeight = first.getHeight();
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        // Six moves of a quarter row each end 1.5 rows below the start (6 / 4), past the second
        // card, and the release lands at that same point.
        for (int step = 1; step <= 6; step++) {
            touch(list, down, MotionEvent.ACTION_MOVE, x, y + rowHeight * step / 4f);
        }
        touch(list, down, MotionEvent.ACTION_UP, x, y + rowHeight * 1.5f);

        // Only the order on screen is checked here; the server write is awaited next.
        assertEquals("Singing", name(list, 0));
        // Waits until Singing, now first, holds sort 2; Chatting is then expected at sort 1.
        LocalServerRule.awaitMain(() -> {
            try {
                return new JSONObject(server.state().table("skill_cards").get("3").toString()).getInt("sort") == 2;
            } catch (Exception e) {
                // A parse failure is rethrown as AssertionError so that a bad record fails the
                // test.
                throw new AssertionError(e);
            }
        }, 10_000);
        assertEquals(1, new JSONObject(server.state().table("skill_cards").get("2").toString()).getInt("sort"));
    }
}
