/*
 * Exercises the union screen reached through DMGT.gotoRoomUnion. Setup stores rooms 100 and 101 in
 * union 7, signs in user 7501 and makes room 100 the current live. Helpers open the screen from
 * the captured start intent and fetch each pager page's recycler. The tests check page titles with
 * counts, player rows where only a member in the current room shows the live icon, the empty tip
 * for a union with no players, and the path from an audio room's union entry. The last test checks
 * that leaving early leaves no UnionSelectEvent subscriber.
 */
package com.quavatro.cyvozo.business.room.union.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.audience.ui.AudioRoomActivity;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.room.union.event.UnionSelectEvent;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.HttpClientHelper;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONArray;
import org.json.JSONObject;
import de.greenrobot.event.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The room's union screen (DMGT.gotoRoomUnion, the room's union entry): its room and player pages filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class RoomUnionActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private Application app;

    @Before
    public void inARoomOfUnion7() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.state().table("rooms").put("100", new JSONObject().put("id", "100").put("name", "Night talk")
                .put("guild_id", 7).put("start_live", 1));
        server.state().table("rooms").put("101", new JSONObject().put("id", "101").put("name", "Morning songs")
                .put("guild_id", 7));
        server.signIn(app, 7501);
        LiveModel live = new LiveModel();
        live.id = "100";
        // ClubManager's current live id "100" is the room that each member's current_liveid is
        // compared with in the player test.
        ClubManager.getInstance().setCurrentLive(live);
    }

    /**
     * Builds one guild_users entry: a user object, the room the member is in ("" for none), online
     * 1, and one skill card with status 2.
     */
    private static JSONObject member(int uid, String nick, String inRoom) throws Exception {
        return new JSONObject().put("user", new JSONObject().put("id", uid).put("nick", nick))
                .put("current_liveid", inRoom).put("online", 1)
                .put("card", new JSONObject().put("cards", new JSONArray()
                        .put(new JSONObject().put("status", 2).put("name", "Singing").put("card_main_color", "#FF6793"))));
    }

    private RoomUnionActivity open() {
        // Under Robolectric the route only records a start intent. The helper takes that intent
        // from the shadow application and builds the activity with it, so the route's extras reach
        // RoomUnionActivity.
        DMGT.gotoRoomUnion(app, 7);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(RoomUnionActivity.class, intent).setup().get();
    }

    private static RecyclerView list(ViewPager pager, int page) {
        // getChildAt(page) assumes the pager's children are in page order and that both pages
        // exist, which callers wait for with getChildCount() == 2.
        return pager.getChildAt(page).findViewById(R.id.recyclerUnion);
    }

    @Test
    public void showsTheUnionsRoomsAndThenItsPlayers() throws Exception {
        server.state().table("guild_users").put("7", new JSONArray()
                .put(member(31, "Lumi", "100")).put(member(32, "Oren", "")).put(member(33, "Pia", "101")));

        RoomUnionActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.vp_union);
        // Titles are read only after the adapter exists and both pages are attached, because the
        // counts come from the server reply.
        LocalServerRule.awaitMain(() -> pager.getAdapter() != null && pager.getChildCount() == 2, 10_000);
        // "Rooms (2)" counts union 7's rooms 100 and 101. "Players (3)" counts the three members
        // stored above.
        assertEquals("Rooms (2)", pager.getAdapter().getPageTitle(0));
        assertEquals("Players (3)", pager.getAdapter().getPageTitle(1));
        LocalServerRule.awaitMain(() -> list(pager, 0).getAdapter().getItemCount() == 2, 10_000);

        pager.setCurrentItem(1);
        LocalServerRule.awaitMain(() -> list(pager, 1).getAdapter().getItemCount() == 3, 10_000);
        RecyclerView players = list(pager, 1);
        // Measuring and laying out at 1080 x 4000 makes the recycler bind its rows, so
        // findViewHolderForAdapterPosition returns holders instead of null.
        players.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        players.layout(0, 0, 1080, 4000);
        View first = players.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lumi", ((TextView) first.findViewById(com.galleza.ssvoice.R.id.name)).getText().toString());
        // Only Lumi is in this room: her row shows the live icon, Oren's (in no room) does not.
        assertEquals(View.VISIBLE, first.findViewById(com.galleza.ssvoice.R.id.iv_live).getVisibility());
        View second = players.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.INVISIBLE, second.findViewById(com.galleza.ssvoice.R.id.iv_live).getVisibility());
    }

    @Test
    public void aUnionWithoutPlayersShowsTheEmptyTip() {
        RoomUnionActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.vp_union);
        LocalServerRule.awaitMain(() -> pager.getAdapter() != null && pager.getChildCount() == 2, 10_000);
        // No guild_users entry is stored for union 7 in this test, so the count is 0.
        assertEquals("Players (0)", pager.getAdapter().getPageTitle(1));

        pager.setCurrentItem(1);
        View page = pager.getChildAt(1);
        // The page is captured before the wait. Its empty view becomes visible only once the empty
        // reply has been handled.
        LocalServerRule.awaitMain(() -> page.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 10_000);
        assertEquals("公会暂时没有技能认证的陪玩哦", ((TextView) page.findViewById(R.id.tv_empty_tip)).getText().toString());
    }
    /** In room 100, hosted by Lumi, the room's union entry opens the union, whose room page shows each room's name. */
    @Test
    public void theRoomsUnionEntryListsTheUnionsRoomsWithTheirNames() throws Exception {
        server.state().table("users").put("31", new JSONObject().put("id", 31).put("nick", "Lumi").toString());
        // Every stored room gets creator 31 and type audiolive, so entering room 100 opens an
        // audio room hosted by Lumi.
        for (Object room : server.state().table("rooms").values()) {
            ((JSONObject) room).put("creator_id", 31).put("live_type", "audiolive");
        }
        HttpClientHelper.init(null, app);
        shadowOf(app).grantPermissions(PermissionHelper.BASIC_PERMISSIONS);
        DMGT.gotoRoom(Robolectric.buildActivity(Activity.class).setup().get(), "100", FromRegistry.INSTANCE.getMy());
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the started intent. Each poll takes the next
        // started activity from the shadow application until gotoRoom's start shows up.
        LocalServerRule.awaitMain(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10_000);
        Activity room = Robolectric.buildActivity(AudioRoomActivity.class, next[0]).setup().visible().get();
        // The entry shows once the room's union status is in; a tap before it opens union 0.
        LocalServerRule.awaitMain(() -> room.findViewById(R.id.user_room_union_enter).getVisibility() == View.VISIBLE, 10_000);
        // Each attempt idles the main looper for 600 ms, then taps and checks for a started
        // activity. The loop repeats until a tap has produced an intent.
        LocalServerRule.awaitMain(() -> {
            View entry = room.findViewById(R.id.user_room_union_enter);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Views.tap(entry);
            return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
        }, 10_000);
        RoomUnionActivity union = Robolectric.buildActivity(RoomUnionActivity.class, next[0]).setup().get();

        ViewPager pager = union.findViewById(R.id.vp_union);
        // The room page's recycler must also hold both rooms before its rows are laid out and
        // read.
        LocalServerRule.awaitMain(() -> pager.getAdapter() != null && pager.getChildCount() == 2
                && list(pager, 0).getAdapter().getItemCount() == 2, 10_000);
        RecyclerView rooms = list(pager, 0);
        rooms.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rooms.layout(0, 0, 1080, 4000);
        View first = rooms.findViewHolderForAdapterPosition(0).itemView;
        // "Night talk" is room 100's name, and room 100 is the first row.
        assertEquals("Night talk", ((TextView) first.findViewById(com.galleza.ssvoice.R.id.name)).getText().toString());
    }

    /** The user leaves the union screen before its counts are in: the player page built from the late answer listens for no selection. */
    @Test
    public void leavingBeforeTheCountsAreInLeavesNoPlayerPageListening() {
        DMGT.gotoRoomUnion(app, 7);
        ActivityController<RoomUnionActivity> screen;
        // Creation, the back press and the full pause, stop and destroy sequence all run while the
        // state's monitor is held.
        synchronized (server.state()) { // the server answers once the user has left
            screen = Robolectric.buildActivity(RoomUnionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            screen.get().onBackPressed();
            screen.pause().stop().destroy();
        }
        ViewPager pager = screen.get().findViewById(R.id.vp_union);
        // A non-null adapter shows the late reply was handled after the activity was destroyed;
        // only then is the event bus checked.
        LocalServerRule.awaitMain(() -> pager.getAdapter() != null, 10_000);
        // A player page that registered with EventBus would leave a UnionSelectEvent subscriber
        // behind.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(UnionSelectEvent.class));
    }
}
