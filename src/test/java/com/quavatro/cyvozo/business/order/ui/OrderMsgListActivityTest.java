/*
 * Robolectric tests of the order-messages list, each seeded through LocalServerRule's "orders"
 * table with user 7 signed in. Most tests open the list through the DMGT route and poll the main
 * thread with awaitMain until the RecyclerView shows the server's rows. One test instead runs the
 * whole app from its launcher with StartHost and reaches the list through the mine tab. The order
 * database and the UserManager profile are shared by every test in the run, so setUp resets both
 * first. The tests cover which orders are listed, the row text, the contact and start buttons, a
 * pull refresh and the empty view.
 */
package com.quavatro.cyvozo.business.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.imchat.activity.IMChatRoomActivity;
import com.quavatro.cyvozo.business.order.data.OrderManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.start.StartHost;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;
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

/** The order messages opened by their route (the mine page's entry): the signed-in user's orders from the server. */
@RunWith(RobolectricTestRunner.class)
public class OrderMsgListActivityTest {
    /**
     * Each test fills this rule's tables through state().table(...), and the rule answers the
     * app's requests from them; signIn makes the given id the app's current user.
     */
    @Rule
    public LocalServerRule server = new LocalServerRule();
    /**
     * Gives StartHost a fresh root directory for each test, which JUnit removes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs before each test. The hand-made profile leaves onceOwnSkillCard unset, so the list is
     * seen by a user without a served tab; the one test that needs that tab sets the field itself.
     */
    @Before
    public void signedInWithoutSkillCard() {
        server.signIn(RuntimeEnvironment.getApplication(), 7);
        UserModel me = new UserModel();
        me.id = 7;
        me.nick = "Me";
        // Any later change to this profile, such as the countdown test's onceOwnSkillCard, is made
        // on this same object through getUserModel().
        UserManager.ins().setUserModel(me); // the profile the sign-in loads
        // a new install has no local orders (the order database outlives one test's app)
        OrderManager.Companion.getInstance().getOrderDao().deleteAll().subscribeOn(Schedulers.io()).blockingAwait();
    }

    /**
     * Opens the list through the route rather than building OrderMsgListActivity bare, so the
     * intent carries whatever DMGT.gotoOrderMsgList puts on it; the shadow records the started
     * intent instead of launching it.
     */
    private Activity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoOrderMsgList(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(OrderMsgListActivity.class, intent).setup().visible().get();
    }

    @Test
    public void showsTheFinishedOrderAndItsButtonContactsThePlayer() throws Exception {
        // the order messages list the finished orders (history, status 6); a waiting one is not among them
        server.state().table("orders").put("o2", new JSONObject().put("order_id", "o2").put("boss_uid", 7)
                .put("play_uid", 9).put("status", 1).put("skill_name", "Chess").put("created_at", 1_700_000_100L).toString());
        // Status 6 marks o1 as finished history, and its play_nick, round and unit are what the
        // row text is built from.
        server.state().table("orders").put("o1", new JSONObject().put("order_id", "o1").put("boss_uid", 7)
                .put("play_uid", 8).put("play_nick", "Moon").put("status", 6).put("skill_name", "Singing")
                .put("round", 2).put("skill_unit_name", "song").put("created_at", 1_700_000_000L)
                .put("play_start_now", 1_800_000_000L).toString());
        Activity list = open();
        RecyclerView orders = list.findViewById(R.id.recycler_view);
        // Waiting for exactly one child lets the asynchronous fetch land and also checks that the
        // status-1 order o2 was left out.
        LocalServerRule.awaitMain(() -> orders.getChildCount() == 1, 10_000);

        View row = orders.getChildAt(0);
        assertEquals("Moon", ((TextView) row.findViewById(R.id.tv_nick)).getText().toString());
        // The skill name, the round and the unit are joined with no separator: "Singing" + 2 +
        // "song" gives "Singing2song".
        assertEquals("Singing2song", ((TextView) row.findViewById(R.id.tv_order_name)).getText().toString());
        // With onceOwnSkillCard unset the user has no served tab, so the tab strip is expected to
        // be hidden.
        assertEquals(View.GONE, list.findViewById(R.id.viewpager_tabs).getVisibility());

        // On a finished order btn_order_4 is expected to open a chat with the player, and the
        // shadow records that started intent.
        Views.tap(row.findViewById(R.id.btn_order_4));
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(IMChatRoomActivity.class.getName(), chat.getComponent().getClassName());
    }

    /** From the start: Me, the orders entry; a pull on the list fetches the order the server has since. */
    @Test
    public void aPullOnTheOrderMessagesFetchesTheNewOrder() throws Exception {
        server.state().table("orders").put("o1", finished("o1", "Singing"));
        // The app's log output goes to a StringWriter and is discarded; the temporary folder keeps
        // this run's files apart from the other tests.
        StartHost start = new StartHost(tmp.getRoot(), new PrintWriter(new StringWriter(), true));
        start.openLauncher();
        // The activity the launch settles on is the main screen, which holds the mine tab.
        Activity main = start.walk(3000, 60000);
        Views.tap(main.findViewById(R.id.main_tab_mine));
        View entry = main.findViewById(R.id.hgOrder);
        entry.requestRectangleOnScreen(new Rect(0, 0, entry.getWidth(), entry.getHeight()), true); // scrolled to, as a finger does
        Views.tap(entry);
        Activity list = start.walk(1000, 20000);
        RecyclerView orders = list.findViewById(R.id.recycler_view);
        LocalServerRule.awaitMain(() -> Views.shows(orders, "Singing"), 10_000);
        // The count comes from the adapter, so rows scrolled off screen still count; the pull must
        // raise it by exactly one, for o2.
        int rows = orders.getAdapter().getItemCount();

        server.state().table("orders").put("o2", finished("o2", "Chess"));
        // o2 is added only after the first fetch, so a larger count can come only from the refetch
        // that this pull starts.
        Views.pull(orders);
        LocalServerRule.awaitMain(() -> orders.getAdapter().getItemCount() == rows + 1, 10_000);
    }

    /** A served order whose boss asked three times: its start button counts down disabled, then turns on. */
    @Test
    public void theStartCountdownOfAServedOrderEndsWithTheButtonOn() throws Exception {
        UserManager.ins().getUserModel().onceOwnSkillCard = 1; // the profile of a player, who has the served tab
        // The user (7) is the player here and 8 the boss. The start time is the current epoch
        // second plus ten, so the button should show disabled at first.
        server.state().table("orders").put("o3", new JSONObject().put("order_id", "o3").put("boss_uid", 8)
                .put("play_uid", 7).put("status", 3).put("skill_name", "Chess").put("created_at", 1_700_000_000L)
                .put("play_start_now", System.currentTimeMillis() / 1000 + 10).put("play_start_now_click", 3).toString());
        Activity list = open();
        RecyclerView orders = list.findViewById(R.id.recycler_view);
        LocalServerRule.awaitMain(() -> Views.shows(orders, "Chess"), 10_000);
        View start = orders.getChildAt(0).findViewById(R.id.btn_order_4);
        assertFalse(start.isEnabled());

        // The 20-second limit leaves room for the ten-second countdown and the time the fetch
        // took.
        LocalServerRule.awaitMain(start::isEnabled, 20_000);
    }

    /**
     * Builds a finished order (status 6) with user 7 as boss and 8 as player; the ids and skill
     * vary, and the times are fixed epoch seconds.
     */
    private static String finished(String id, String skill) throws Exception {
        return new JSONObject().put("order_id", id).put("boss_uid", 7).put("play_uid", 8).put("status", 6)
                .put("skill_name", skill).put("created_at", 1_700_000_000L).put("play_start_now", 1_800_000_000L).toString();
    }

    @Test
    public void noOrdersShowTheEmptyView() {
        Activity list = open();
        View empty = list.findViewById(R.id.ll_empty);
        // The loading view going away marks the end of the fetch. Only then does the empty view's
        // state count: with the database wiped and no server orders, it must show.
        LocalServerRule.awaitMain(() -> list.findViewById(R.id.loading).getVisibility() == View.GONE, 10_000);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
