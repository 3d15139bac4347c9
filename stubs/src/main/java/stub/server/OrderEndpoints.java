// Replacement server (stands in for the app's backend on loopback): the accompany-order service.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * The orders of the accompany service, kept in the state table "orders" (order_id to the order's
 * JSON, in the app's OrderInfo fields). The signed-in user is the uid in flag "uid".
 * GET /api/accompany/get_order_list lists the orders the user placed (boss_uid), get_serve_list
 * those the user serves (play_uid), each split by status: 2 accepted and 3 serving are "underway",
 * 1 waiting is "unfinished", 4 finished and 5 cancelled are "history".
 * POST cancel_one_order {order_id, reason} cancels a waiting or accepted order (status 5, the
 * reason's type_comment as "cancel"); an unknown id answers dm_error 1404, an order past that
 * stage 1405. GET get_cancel_reasons answers the reasons in state table "order_cancel_reasons"
 * (type to comment).
 * POST promptly {play_uid, top_id} answers success when the player (table "users") takes orders
 * (order_status 1) and has that card lit (skill_card.cards, status 2), else dm_error 1406.
 * POST create_new_order {play_uid, skill_class, round, order_start} checks the same, then stores a
 * waiting order (status 1) that the signed-in user pays: pay is the card's price (charge) times round,
 * auto_cancel a quarter of an hour after created_at (seconds); answered as {data: {order}}.
 * Flag "order_error" makes every one of them answer HTTP 500.
 */
public final class OrderEndpoints {
    private OrderEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("GET", "/api/accompany/get_order_list", (r, s) -> list(s, "boss_uid"));
        routes.add("GET", "/api/accompany/get_serve_list", (r, s) -> list(s, "play_uid"));
        routes.add("POST", "/api/accompany/cancel_one_order", OrderEndpoints::cancel);
        routes.add("GET", "/api/accompany/get_cancel_reasons", OrderEndpoints::reasons);
        routes.add("POST", "/api/accompany/promptly", OrderEndpoints::promptly);
        routes.add("POST", "/api/accompany/create_new_order", OrderEndpoints::create);
    }

    /** The player's lit card top_id while the player takes orders, else null. */
    private static JSONObject orderableCard(ServerState state, int playUid, int topId) throws Exception {
        JSONObject player = ServerState.row(state.table("users").get(String.valueOf(playUid)));
        JSONObject skills = player == null || player.optInt("order_status") != 1 ? null : player.optJSONObject("skill_card");
        JSONArray cards = skills == null ? null : skills.optJSONArray("cards");
        for (int i = 0; cards != null && i < cards.length(); i++) {
            JSONObject card = cards.getJSONObject(i);
            if (card.optInt("top_id") == topId && card.optInt("status") == 2) {
                return card;
            }
        }
        return null;
    }

    static Response promptly(Request request, ServerState state) throws Exception {
        if (state.flag("order_error")) {
            return Response.error(500, 500, "order service unavailable");
        }
        JSONObject body = request.json();
        if (body == null || orderableCard(state, body.optInt("play_uid"), body.optInt("top_id")) == null) {
            return Response.error(200, 1406, "this player takes no orders for this skill now");
        }
        return Response.ok(null);
    }

    static Response create(Request request, ServerState state) throws Exception {
        if (state.flag("order_error")) {
            return Response.error(500, 500, "order service unavailable");
        }
        JSONObject body = request.json();
        int playUid = body == null ? 0 : body.optInt("play_uid");
        JSONObject card = body == null ? null : orderableCard(state, playUid, body.optInt("skill_class"));
        if (card == null || body.optInt("round") < 1) {
            return Response.error(200, 1406, "this player takes no orders for this skill now");
        }
        int boss = parseInt(state.flags.get("uid"));
        JSONObject player = RoomEndpoints.user(state, playUid);
        JSONObject payer = RoomEndpoints.user(state, boss);
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> orders = state.table("orders");
        String id = "order-" + (orders.size() + 1);
        JSONObject order = new JSONObject().put("order_id", id).put("status", 1)
                .put("play_uid", playUid).put("play_nick", player.optString("nick")).put("play_portrait", player.optString("portrait"))
                .put("boss_uid", boss).put("boss_nick", payer.optString("nick")).put("boss_portrait", payer.optString("portrait"))
                .put("skill_class", card.optInt("top_id")).put("skill_name", card.optString("name"))
                .put("skill_unit_name", card.optString("skill_card_unit")).put("round", body.optInt("round"))
                .put("charge", card.optInt("price")).put("pay", card.optInt("price") * body.optInt("round"))
                .put("order_start", body.optLong("order_start")).put("created_at", now).put("auto_cancel", now + 15 * 60);
        orders.put(id, order.toString());
        return Response.ok(new JSONObject().put("data", new JSONObject().put("order", order)));
    }

    static Response list(ServerState state, String role) throws Exception {
        if (state.flag("order_error")) {
            return Response.error(500, 500, "order service unavailable");
        }
        int me = parseInt(state.flags.get("uid"));
        JSONArray underway = new JSONArray();
        JSONArray unfinished = new JSONArray();
        JSONArray history = new JSONArray();
        for (Object value : state.table("orders").values()) {
            JSONObject order = new JSONObject(value.toString());
            if (order.optInt(role) != me) {
                continue;
            }
            int status = order.optInt("status");
            (status == 2 || status == 3 ? underway : status == 1 ? unfinished : history).put(order);
        }
        JSONObject data = new JSONObject().put("underway", underway).put("unfinished", unfinished).put("history", history);
        return Response.ok(new JSONObject().put("data", data));
    }

    static Response cancel(Request request, ServerState state) throws Exception {
        if (state.flag("order_error")) {
            return Response.error(500, 500, "order service unavailable");
        }
        JSONObject body = request.json();
        String id = body == null ? null : body.optString("order_id", null);
        Map<String, Object> orders = state.table("orders");
        Object stored = id == null ? null : orders.get(id);
        if (stored == null) {
            return Response.error(200, 1404, "order not found");
        }
        JSONObject order = new JSONObject(stored.toString());
        int status = order.optInt("status");
        if (status != 1 && status != 2) {
            return Response.error(200, 1405, "order can no longer be cancelled");
        }
        JSONObject reason = body.optJSONObject("reason");
        order.put("status", 5).put("cancel", reason == null ? "" : reason.optString("type_comment"));
        orders.put(id, order.toString());
        return Response.ok(new JSONObject().put("data", new JSONObject().put("order_id", id).put("status", 5)));
    }

    static Response reasons(Request request, ServerState state) throws Exception {
        if (state.flag("order_error")) {
            return Response.error(500, 500, "order service unavailable");
        }
        JSONArray reasons = new JSONArray();
        for (Map.Entry<String, Object> e : new java.util.TreeMap<>(state.table("order_cancel_reasons")).entrySet()) {
            reasons.put(new JSONObject().put("type", parseInt(e.getKey())).put("type_comment", e.getValue().toString()));
        }
        return Response.ok(new JSONObject().put("data", new JSONObject().put("reasons", reasons)));
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
