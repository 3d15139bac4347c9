// Replacement server (stands in for the app's backend on loopback): the server's answers to an order popup.
package stub.server;

import org.json.JSONObject;

import java.util.Map;

/**
 * How the user who serves an order answers it, on the orders of state table "orders" (see
 * {@link OrderEndpoints}); each takes {order_id} and answers {order: the order} with a message.
 * <ul>
 * <li>POST /api/accompany/accept_one_order: a waiting order (status 1) is accepted (2).</li>
 * <li>POST /api/accompany/deny_one_order: a waiting order is refused (5, "cancel" "denied").</li>
 * <li>POST /api/accompany/agree_start_order: an accepted order (2) starts now (3).</li>
 * <li>POST /api/accompany/refuse_start_order: an accepted order keeps its time (stays 2).</li>
 * </ul>
 * An unknown id answers dm_error 1404, an order in another status 1405.
 */
public final class OrderAnswerEndpoints {
    private OrderAnswerEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("POST", "/api/accompany/accept_one_order", (r, s) -> answer(r, s, 1, 2, "Order accepted"));
        routes.add("POST", "/api/accompany/deny_one_order", (r, s) -> answer(r, s, 1, 5, "Order refused"));
        routes.add("POST", "/api/accompany/agree_start_order", (r, s) -> answer(r, s, 2, 3, "Service starts now"));
        routes.add("POST", "/api/accompany/refuse_start_order", (r, s) -> answer(r, s, 2, 2, "Service starts at the agreed time"));
    }

    static Response answer(Request request, ServerState state, int from, int to, String message) throws Exception {
        JSONObject body = request.json();
        String id = body == null ? null : body.optString("order_id", null);
        Map<String, Object> orders = state.table("orders");
        Object stored = id == null ? null : orders.get(id);
        if (stored == null) {
            return Response.error(200, 1404, "order not found");
        }
        JSONObject order = new JSONObject(stored.toString());
        if (order.optInt("status") != from) {
            return Response.error(200, 1405, "order can no longer be answered");
        }
        order.put("status", to);
        if (to == 5) {
            order.put("cancel", "denied");
        }
        orders.put(id, order.toString());
        return Response.json(200, new JSONObject().put("dm_error", 0).put("error_msg", message)
                .put("data", new JSONObject().put("order", order)));
    }
}
