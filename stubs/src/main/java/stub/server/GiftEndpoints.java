// Replacement server (stands in for the app's backend on loopback): gifts (effect resources, gift wall, sending).
package stub.server;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gift resources and files, kept in the state:
 * table "resource_files" keyed by file name, value the file's bytes (served by /api/resource/file);
 * table "enter_room_res" keyed by resource id, value {"id", "file", "type", "category"}: the common
 * resource list answers each with the address of its file on this server, and the list's version
 * is the number of resources.
 * The gift wall: table "gifts" keyed by gift id, value a gift {"id", "name", "gold", "icon", "type",
 * ...} (the first by id is the default selection); table "wallet" with "gold", "point" and
 * "silver" (numbers as text); table "bag" keyed by gift id, value {"count", "expire_at"} (the bag
 * list answers each held gift with from_type 1, a bag gift); table "gift_sends" keyed by a sortable
 * key, value {"gift_id", "liveid", "rcv", "number", "cost", "from_bag", "gt"}, one per receiver (the
 * uids of rcv_info, a JSON array, else rcv). A send pays number x gold for each receiver from the
 * wallet's gold, or takes number from the bag (send_delete 1, or gt 4: a bag gift),
 * or from the user's vehicle gifts (gt 6); too few held answers dm_error 1001, too little gold -8
 * (the app's no-money code), and neither changes anything.
 * Gift display resources: table "gift_res" keyed by resource id, value {"id", "pic", "aid"}; the
 * list's version is the number of resources, and a caller that already holds it gets an empty list.
 * The vehicle wall: table "vehicle_gifts" keyed by gift id, value how many of that vehicle gift the
 * user holds; the list answers each held one with its gift.
 * Intimate-friend effects: table "intimate_res" keyed by resource id, value {"id", "file"}; the
 * list answers each as {intimate_res_id, intimate_animation} (its file's address on this server),
 * its version is the number of resources, and a caller that already holds it gets an empty list.
 * The intimate gift wall (/api/resource/user_gifts?live_id&amp;live_uid&amp;bz_type) answers the gifts
 * whose busi_type is bz_type, by id, the first as dft_select.
 * /api/gift/user_statistic?other_uid: the gifts that user received (table "gift_sends", rcv), one
 * entry per gift {id, num, name, image}, most received first.
 * /api/room/rank_list?liver_uid&amp;type&amp;start&amp;count&amp;uid: the senders of gifts to liver_uid
 * (table "gift_sends", by "from"), most gold first, each {user (table "users"), contribution};
 * type day/week/month counts only that many days back (by "time"), other types every send; with
 * my_board_info for uid (rank -1 when not on the board); open_all 1 while table "rank_hidden" holds
 * liver_uid (the host hid the boards).
 * /api/live/share_addr?creator&amp;creator_name&amp;user_name: the board's share address on this server
 * (the app appends the creator's id), a title and a text naming both.
 * /api/statistic/hide?publisher&amp;status: answers the asked status (1 hidden, 0 shown) as now in force.
 * Flag "gift_error" makes the gift endpoints answer HTTP 500.
 */
public final class GiftEndpoints {

    private GiftEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("*", "/api/resource/common", GiftEndpoints::commonResources);
        routes.add("GET", "/api/resource/file", GiftEndpoints::file);
        routes.add("*", "/api/resource/gift", GiftEndpoints::giftResources);
        routes.add("*", "/api/gift/gift_list", GiftEndpoints::giftList);
        routes.add("*", "/api/gift/bag_list", GiftEndpoints::bagList);
        routes.add("*", "/api/gift/send", GiftEndpoints::send);
        routes.add("*", "/api/gift/combo_end", (r, s) -> s.flag("gift_error")
                ? Response.error(500, 500, "gifts unavailable") : Response.ok(null));
        routes.add("GET", "/api/loosecoin/balance", GiftEndpoints::balance);
        routes.add("*", "/api/gift/vehicle_list", GiftEndpoints::vehicleList);
        routes.add("GET", "/api/resource/get_intimate_res", GiftEndpoints::intimateResources);
        routes.add("GET", "/api/resource/user_gifts", GiftEndpoints::intimateWallGifts);
        routes.add("*", "/api/gift/user_statistic", GiftEndpoints::userStatistic);
        routes.add("*", "/api/room/rank_list", GiftEndpoints::rankList);
        routes.add("*", "/api/live/share_addr", GiftEndpoints::shareAddress);
        routes.add("*", "/api/statistic/hide", (r, s) -> Response.ok(new JSONObject().put("status", parseInt(r.param("status")))));
    }

    private static int number(ServerState state, String table, String key) {
        Object value = state.table(table).get(key);
        try {
            return value == null ? 0 : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static TreeMap<Integer, JSONObject> gifts(ServerState state) throws Exception {
        TreeMap<Integer, JSONObject> gifts = new TreeMap<>();
        for (Object value : state.table("gifts").values()) {
            JSONObject gift = new JSONObject(value.toString());
            gifts.put(gift.getInt("id"), gift);
        }
        return gifts;
    }

    static Response giftList(Request request, ServerState state) throws Exception {
        if (state.flag("gift_error")) {
            return Response.error(500, 500, "gifts unavailable");
        }
        TreeMap<Integer, JSONObject> gifts = gifts(state);
        return Response.ok(new JSONObject().put("gifts", new JSONArray(gifts.values()))
                .put("dft_select", gifts.isEmpty() ? 0 : gifts.firstKey()));
    }

    static Response bagList(Request request, ServerState state) throws Exception {
        if (state.flag("gift_error")) {
            return Response.error(500, 500, "gifts unavailable");
        }
        TreeMap<Integer, JSONObject> gifts = gifts(state);
        JSONArray items = new JSONArray();
        for (Object key : new TreeMap<>(state.table("bag")).keySet()) {
            JSONObject held = new JSONObject(state.table("bag").get(key).toString());
            JSONObject gift = gifts.get(Integer.parseInt(key.toString()));
            if (gift != null && held.optInt("count") > 0) {
                items.put(new JSONObject().put("count", held.optInt("count"))
                        .put("expire_at", held.optLong("expire_at"))
                        .put("gift", new JSONObject(gift.toString()).put("from_type", 1)));
            }
        }
        return Response.ok(new JSONObject().put("item_list", items));
    }

    static Response vehicleList(Request request, ServerState state) throws Exception {
        if (state.flag("gift_error")) {
            return Response.error(500, 500, "gifts unavailable");
        }
        TreeMap<Integer, JSONObject> gifts = gifts(state);
        JSONArray list = new JSONArray();
        for (Object key : new TreeMap<>(state.table("vehicle_gifts")).keySet()) {
            JSONObject gift = gifts.get(parseInt(key.toString()));
            int count = number(state, "vehicle_gifts", key.toString());
            if (gift != null && count > 0) {
                list.put(new JSONObject().put("gift", gift).put("count", count));
            }
        }
        return Response.ok(new JSONObject().put("data", new JSONObject().put("list", list)));
    }

    static synchronized Response send(Request request, ServerState state) throws Exception {
        if (state.flag("gift_error")) {
            return Response.error(500, 500, "gifts unavailable");
        }
        String giftId = request.param("gift_id");
        JSONObject gift = giftId == null ? null : gifts(state).get(parseInt(giftId));
        if (gift == null) {
            return Response.error(200, 1002, "This gift is not available");
        }
        // A room's gift names its receivers in rcv_info (a JSON array of uids), a gift to one user in rcv;
        // each receiver gets number of the gift.
        String rcvInfo = request.param("rcv_info");
        JSONArray receivers = rcvInfo == null || rcvInfo.isEmpty()
                ? new JSONArray().put(parseInt(request.param("rcv"))) : new JSONArray(rcvInfo);
        int count = Math.max(1, parseInt(request.param("number"))) * receivers.length();
        int gt = parseInt(request.param("gt"));
        boolean fromBag = "1".equals(request.param("send_delete")) || gt == 4;
        int cost = 0;
        if (gt == 6) {
            int held = number(state, "vehicle_gifts", giftId);
            if (held < count) {
                return Response.error(200, 1001, "Not enough of this vehicle gift");
            }
            state.table("vehicle_gifts").put(giftId, String.valueOf(held - count));
        } else if (fromBag) {
            Object value = state.table("bag").get(giftId);
            JSONObject held = value == null ? null : new JSONObject(value.toString());
            if (held == null || held.optInt("count") < count) {
                return Response.error(200, 1001, "Not enough of this gift in your bag");
            }
            state.table("bag").put(giftId, held.put("count", held.optInt("count") - count).toString());
        } else {
            cost = gift.optInt("gold") * count;
            int gold = number(state, "wallet", "gold");
            if (gold < cost) {
                return Response.error(200, -8, "Not enough coins");
            }
            state.table("wallet").put("gold", String.valueOf(gold - cost));
        }
        for (int i = 0; i < receivers.length(); i++) {
            state.table("gift_sends").put(String.format("%019d", System.nanoTime()), new JSONObject()
                    .put("gift_id", gift.getInt("id")).put("liveid", String.valueOf(request.param("liveid")))
                    .put("rcv", receivers.getInt(i)).put("number", count / receivers.length())
                    .put("cost", cost / receivers.length()).put("from_bag", fromBag).put("gt", gt)
                    .put("from", parseInt(state.flags.get("uid"))).put("time", System.currentTimeMillis()).toString());
            RoomEndpoints.pushGift(request, state, new JSONObject(gift.toString()), receivers.getInt(i));
        }
        return Response.ok(new JSONObject().put("gold", number(state, "wallet", "gold")));
    }

    static Response balance(Request request, ServerState state) throws Exception {
        return Response.ok(new JSONObject().put("gold", number(state, "wallet", "gold"))
                .put("point", number(state, "wallet", "point"))
                .put("silver", number(state, "wallet", "silver")));
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** This server's own address as the client reached it. */
    private static String base(Request request) {
        return "http://" + request.header("Host");
    }

    static Response commonResources(Request request, ServerState state) throws Exception {
        JSONArray list = new JSONArray();
        for (Object value : new TreeMap<>(state.table("enter_room_res")).values()) {
            JSONObject res = new JSONObject(value.toString());
            list.put(new JSONObject().put("id", res.getInt("id"))
                    .put("url", base(request) + "/api/resource/file?name=" + res.getString("file"))
                    .put("type", res.optInt("type"))
                    .put("category", res.optInt("category")));
        }
        return Response.ok(new JSONObject().put("version", list.length()).put("resource", list));
    }

    static Response giftResources(Request request, ServerState state) throws Exception {
        if (state.flag("gift_error")) {
            return Response.error(500, 500, "gifts unavailable");
        }
        JSONArray list = new JSONArray();
        for (Object value : new TreeMap<>(state.table("gift_res")).values()) {
            list.put(new JSONObject(value.toString()));
        }
        JSONObject answer = new JSONObject().put("version", list.length());
        if (!String.valueOf(list.length()).equals(request.param("version"))) {
            answer.put("resources", list).put("labels", new JSONArray());
        }
        return Response.ok(answer);
    }

    static Response file(Request request, ServerState state) {
        String name = request.param("name");
        Object bytes = name == null ? null : state.table("resource_files").get(name);
        if (!(bytes instanceof byte[])) {
            return Response.error(404, 404, "no file " + name);
        }
        return new Response(200, "application/octet-stream", (byte[]) bytes);
    }

    static Response intimateResources(Request request, ServerState state) throws Exception {
        if (state.flag("gift_error")) {
            return Response.error(500, 500, "gifts unavailable");
        }
        JSONArray info = new JSONArray();
        for (Object value : new TreeMap<>(state.table("intimate_res")).values()) {
            JSONObject res = new JSONObject(value.toString());
            info.put(new JSONObject().put("intimate_res_id", res.getInt("id"))
                    .put("intimate_animation", base(request) + "/api/resource/file?name=" + res.getString("file")));
        }
        String version = String.valueOf(info.length());
        return Response.ok(new JSONObject().put("data", new JSONObject().put("version", version)
                .put("info", version.equals(request.param("version")) ? new JSONArray() : info)));
    }

    static Response intimateWallGifts(Request request, ServerState state) throws Exception {
        if (state.flag("gift_error")) {
            return Response.error(500, 500, "gifts unavailable");
        }
        int type = parseInt(request.param("bz_type"));
        JSONArray list = new JSONArray();
        int first = 0;
        for (JSONObject gift : gifts(state).values()) {
            if (gift.optInt("busi_type") == type) {
                list.put(gift);
                first = first == 0 ? gift.getInt("id") : first;
            }
        }
        return Response.ok(new JSONObject().put("gifts", list).put("dft_select", first));
    }

    static Response userStatistic(Request request, ServerState state) throws Exception {
        if (state.flag("gift_error")) {
            return Response.error(500, 500, "gifts unavailable");
        }
        int uid = parseInt(request.param("other_uid"));
        TreeMap<Integer, Integer> received = new TreeMap<>();
        for (Object value : state.table("gift_sends").values()) {
            JSONObject sent = new JSONObject(value.toString());
            if (sent.optInt("rcv") == uid) {
                received.merge(sent.getInt("gift_id"), sent.optInt("number"), Integer::sum);
            }
        }
        TreeMap<Integer, JSONObject> gifts = gifts(state);
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (java.util.Map.Entry<Integer, Integer> e : received.entrySet()) {
            JSONObject gift = gifts.get(e.getKey());
            list.add(new JSONObject().put("id", e.getKey()).put("num", e.getValue())
                    .put("name", gift == null ? "" : gift.optString("name"))
                    .put("image", gift == null ? "" : gift.optString("image", gift.optString("icon"))));
        }
        list.sort((a, b) -> Integer.compare(b.optInt("num"), a.optInt("num")));
        return Response.ok(new JSONObject().put("gift", new JSONArray(list)));
    }

    static Response rankList(Request request, ServerState state) throws Exception {
        if (state.flag("gift_error")) {
            return Response.error(500, 500, "gifts unavailable");
        }
        int liver = parseInt(request.param("liver_uid"));
        String type = String.valueOf(request.param("type"));
        int days = "day".equals(type) ? 1 : "week".equals(type) ? 7 : "month".equals(type) ? 30 : 0;
        long since = days == 0 ? Long.MIN_VALUE : System.currentTimeMillis() - days * 24L * 3600_000L;
        java.util.Map<Integer, Integer> given = new java.util.HashMap<>();
        for (Object value : state.table("gift_sends").values()) {
            JSONObject sent = new JSONObject(value.toString());
            if (sent.optInt("rcv") == liver && sent.optLong("time") >= since) {
                given.merge(sent.optInt("from"), sent.optInt("cost"), Integer::sum);
            }
        }
        java.util.List<java.util.Map.Entry<Integer, Integer>> ranked = new java.util.ArrayList<>(given.entrySet());
        ranked.sort((a, b) -> b.getValue() != a.getValue().intValue() ? Integer.compare(b.getValue(), a.getValue())
                : Integer.compare(a.getKey(), b.getKey()));
        int start = Math.max(0, parseInt(request.param("start")));
        String count = request.param("count");
        int end = Math.min(ranked.size(), start + (count == null ? 20 : parseInt(count)));
        String viewerParam = request.param("uid");
        int viewer = parseInt(viewerParam == null || "0".equals(viewerParam) ? state.flags.get("uid") : viewerParam);
        JSONArray list = new JSONArray();
        JSONObject mine = new JSONObject().put("uid", viewer).put("rank", -1).put("user", user(state, viewer));
        for (int i = 0; i < ranked.size(); i++) {
            java.util.Map.Entry<Integer, Integer> e = ranked.get(i);
            if (i >= start && i < end) {
                list.put(new JSONObject().put("user", user(state, e.getKey())).put("contribution", e.getValue()));
            }
            if (e.getKey() == viewer) {
                mine.put("rank", i + 1).put("contribution", e.getValue());
            }
        }
        return Response.ok(new JSONObject().put("rank_list", list).put("count", ranked.size())
                .put("start", start).put("board_type", type).put("my_board_info", mine)
                .put("open_all", state.table("rank_hidden").containsKey(String.valueOf(liver)) ? 1 : 0));
    }

    static Response shareAddress(Request request, ServerState state) throws Exception {
        return Response.ok(new JSONObject().put("share_addr", base(request) + "/share/contributors?creator=")
                .put("title", request.param("creator_name") + "'s gift board")
                .put("content", request.param("user_name") + " supports " + request.param("creator_name")));
    }

    private static JSONObject user(ServerState state, int id) throws Exception {
        Object user = state.table("users").get(String.valueOf(id));
        return user == null ? new JSONObject().put("id", id) : new JSONObject(user.toString());
    }
}
