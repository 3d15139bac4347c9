/*
 * Tests that orders from the replacement server are split into placed and served lists in a Room
 * database, and that cancel reasons survive a failed reload. The first test seeds orders and signs
 * in as user 7. It zips the repository's two list requests, merges them, inserts the result into
 * an in-memory database, and observes the DAO's two queries. It then clears the rows and waits for
 * both queries to report empty. The second test loads cancel reasons into the view model, then
 * reloads with the server failing.
 */
package com.quavatro.cyvozo.business.order.data;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;

import com.quavatro.cyvozo.business.order.data.db.OrderDao;
import com.quavatro.cyvozo.business.order.data.db.OrderDatabase;
import com.quavatro.cyvozo.business.order.data.db.OrderEntity;
import com.quavatro.cyvozo.business.order.data.repo.OrderRepository;
import com.quavatro.cyvozo.business.order.ui.action.CancelReasonViewModel;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/** The order sync (OrderManager.syncOrders' path) and the cancel reasons, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class OrderSyncTest {
    /**
     * Supplies the replacement server; signIn or prepareDomains must run before any repository
     * call.
     */
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * Seeds one order; boss_uid is the user who placed it and play_uid the user serving it, and
     * every order gets the same created_at.
     */
    private void order(String id, int boss, int play, int status) throws Exception {
        server.state().table("orders").put(id, new JSONObject().put("order_id", id).put("boss_uid", boss)
                .put("play_uid", play).put("status", status).put("skill_name", "Game " + id).put("created_at", 100).toString());
    }

    @Test
    public void ordersFromTheServerAreStoredByCategory() throws Exception {
        order("a", 7, 8, 3);   // placed by me, serving
        order("b", 7, 9, 1);   // placed by me, waiting
        order("c", 5, 7, 4);   // served by me, finished
        order("d", 5, 6, 3);   // someone else's
        // Signed in as user 7, orders a and b count as placed and c as served; d involves neither
        // and must be left out.
        server.signIn(RuntimeEnvironment.getApplication(), 7);

        // An in-memory database keeps the test isolated, and allowMainThreadQueries lets the DAO
        // calls below run on the test thread.
        OrderDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), OrderDatabase.class)
                .allowMainThreadQueries().build();
        OrderDao dao = db.orderDao();
        List<List<OrderEntity>> merged = new ArrayList<>();
        // zip waits for both lists before merging, so merged receives a single list built from
        // both replies.
        Observable.zip(OrderRepository.INSTANCE.getOrderList(), OrderRepository.INSTANCE.getReceiptList(),
                (mine, served) -> OrderEntityMapper.INSTANCE.mergeOrderLists(mine.data, served.data))
                .subscribe(merged::add);
        LocalServerRule.awaitMain(() -> !merged.isEmpty(), 10_000);
        // Only the one merged emission is stored.
        dao.insertOrders(merged.get(0));

        // The generated DAO reads the orders a user placed (mode 0, by customer id) and served (mode 1, by merchant id).
        List<List<OrderEntity>> placed = new ArrayList<>();
        // Every emission is appended, so the last element is always the latest query result.
        dao.queryOrdersByCategory(7).observeForever(placed::add);
        List<List<OrderEntity>> served = new ArrayList<>();
        dao.queryOrdersByStatus(7).observeForever(served::add);
        LocalServerRule.awaitMain(() -> !placed.isEmpty() && !served.isEmpty(), 10_000);
        assertEquals(2, placed.get(0).size());
        assertEquals("a", placed.get(0).get(0).getOrderId());
        assertEquals(0, placed.get(0).get(0).getOrderCategory());
        assertEquals("Game a", placed.get(0).get(0).getGoodName());
        assertEquals("b", placed.get(0).get(1).getOrderId());
        assertEquals(1, served.get(0).size());
        assertEquals("c", served.get(0).get(0).getOrderId());
        assertEquals(2, served.get(0).get(0).getOrderCategory());
        // Three rows remain after merging: a, b and c, with d dropped.
        assertEquals(3, merged.get(0).size());

        // MainActivity's start clears the signed-in user's local orders (placed and served) off the main thread.
        dao.clearOfflineOrders();
        // The last emission of each query must be empty once the clear has reached both lists.
        LocalServerRule.awaitMain(() -> placed.get(placed.size() - 1).isEmpty()
                && served.get(served.size() - 1).isEmpty(), 10_000);
        // The database is closed so the in-memory data goes away with the test.
        db.close();
    }

    @Test
    public void cancelReasonsLoadAndAFailedLoadKeepsThem() throws Exception {
        server.state().table("order_cancel_reasons").put("1", "Changed my mind");
        server.state().table("order_cancel_reasons").put("2", "Wrong time");
        // Only the domains are prepared; no user is signed in for this test.
        server.prepareDomains(RuntimeEnvironment.getApplication());
        CancelReasonViewModel model = new CancelReasonViewModel();
        model.loadReasons();
        LocalServerRule.awaitMain(() -> model.getReasons().getValue() != null, 10_000);
        assertEquals(2, model.getReasons().getValue().size());
        assertEquals("Wrong time", model.getReasons().getValue().get(1).getComment());

        // This flag makes the server fail the next load.
        server.state().flags.put("order_error", "true");
        model.loadReasons();
        // The sleep and the always-true wait give the failed reply time to come back before the
        // reasons are checked.
        Thread.sleep(300);
        LocalServerRule.awaitMain(() -> true, 1_000);
        // The two reasons from the first load must still be there after the failed reload.
        assertEquals(2, model.getReasons().getValue().size());
    }
}
