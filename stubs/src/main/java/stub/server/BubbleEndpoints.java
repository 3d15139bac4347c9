// Replacement server (stands in for the app's backend on loopback): the bubble game (hammers, beats, rewards, ranks).
package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bubble game, kept in the state:
 * table "bubble" holds "hammers" (the user's hammer count, default 0) and optionally "enter" (the
 * enter data as JSON text); table "bubble_pool" maps a gift id to its draw weight; table
 * "bubble_rewards" keyed by a sortable key holds the won gifts {"gift_id", "optime", "type"};
 * tables "bubble_rank_0" (today) and "bubble_rank_1" (yesterday) map a user id to
 * {"user": {"id", "nick", "portrait"}, "reward": "value"}.
 * A beat spends hammers and draws one gift per hammer from the pool by weight (seeded by the
 * optional "seed" entry of table "bubble"). Flag "bubble_error" makes every endpoint answer HTTP 500.
 * Buying hammers costs "hammer_price" diamonds each (table "bubble", default 10) from the "gold" of
 * table "wallet". Table "switches" maps "business:id" to the user's switch value (2 on, 1 off);
 * table "bubble_notices" keyed by a sortable key holds the room reward notices {"c", "from", "gift"};
 * entry "hide" of table "bubble" is the user's bubble-hidden switch (1 hidden, 0 shown).
 * Opening a dream bubble (one of the enter data's "extra_dream_bubble", by "id") removes it and draws
 * one gift from the pool without spending hammers; clearing the super bubble ends the super round.
 */
public final class BubbleEndpoints {

    private BubbleEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("GET", "/api/bubble/info", BubbleEndpoints::info);
        routes.add("GET", "/api/bubble/enter", BubbleEndpoints::enter);
        routes.add("POST", "/api/bubble/beat", BubbleEndpoints::beat);
        routes.add("POST", "/api/bubble/beat_super", BubbleEndpoints::beat);
        routes.add("GET", "/api/bubble/reward_list", BubbleEndpoints::rewards);
        routes.add("GET", "/api/bubble/rank_list", BubbleEndpoints::ranks);
        routes.add("POST", "/api/bubble/buy", BubbleEndpoints::buy);
        routes.add("GET", "/user/base/switch", BubbleEndpoints::switches);
        routes.add("POST", "/user/base/switch", BubbleEndpoints::setSwitch);
        routes.add("GET", "/api/bubble/reward_newest", BubbleEndpoints::newestNotice);
        routes.add("GET", "/api/bubble/user_status", BubbleEndpoints::userStatus);
        routes.add("POST", "/api/bubble/user_switch", BubbleEndpoints::setUserStatus);
        routes.add("POST", "/api/bubble/open_super_dream", BubbleEndpoints::openDream);
        routes.add("GET", "/api/bubble/clear_super", BubbleEndpoints::clearSuper);
    }

    private static Response unavailable() {
        return Response.error(500, 500, "bubble game unavailable");
    }

    private static int hammers(ServerState state) {
        Object value = state.table("bubble").get("hammers");
        return value == null ? 0 : Integer.parseInt(value.toString());
    }

    private static JSONObject enterData(ServerState state) throws Exception {
        Object value = state.table("bubble").get("enter");
        return value == null ? new JSONObject().put("super_bubble_open", false).put("is_super_time", false)
                .put("extra_dream_bubble", new JSONArray()) : new JSONObject(value.toString());
    }

    static Response info(Request request, ServerState state) throws Exception {
        if (state.flag("bubble_error")) {
            return unavailable();
        }
        return Response.ok(new JSONObject().put("hammers", hammers(state)));
    }

    static Response enter(Request request, ServerState state) throws Exception {
        if (state.flag("bubble_error")) {
            return unavailable();
        }
        return Response.ok(new JSONObject().put("data", enterData(state)));
    }

    /** Spends "count" hammers and draws as many gifts from the pool. */
    static Response beat(Request request, ServerState state) throws Exception {
        if (state.flag("bubble_error")) {
            return unavailable();
        }
        JSONObject body = request.json();
        int count = body == null ? 0 : body.optInt("count");
        if (count <= 0) {
            return Response.error(200, 1002, "Choose how many hammers to use");
        }
        synchronized (state) {
            int left = hammers(state);
            if (left < count) {
                return Response.error(200, 1001, "Not enough hammers");
            }
            Map<String, Object> pool = new TreeMap<>(state.table("bubble_pool"));
            if (pool.isEmpty()) {
                return Response.error(200, 1003, "No gifts in the shell");
            }
            Object seed = state.table("bubble").get("seed");
            Random random = seed == null ? new Random() : new Random(Long.parseLong(seed.toString()) + left);
            int total = 0;
            for (Object weight : pool.values()) {
                total += Integer.parseInt(weight.toString());
            }
            JSONArray gifts = new JSONArray();
            long now = System.currentTimeMillis() / 1000;
            for (int i = 0; i < count; i++) {
                int pick = random.nextInt(total);
                for (Map.Entry<String, Object> e : pool.entrySet()) {
                    pick -= Integer.parseInt(e.getValue().toString());
                    if (pick < 0) {
                        int giftId = Integer.parseInt(e.getKey());
                        gifts.put(giftId);
                        state.table("bubble_rewards").put(String.format("%019d-%03d", System.nanoTime(), i),
                                new JSONObject().put("gift_id", giftId).put("optime", now).put("type", 0).toString());
                        break;
                    }
                }
            }
            state.table("bubble").put("hammers", left - count);
            return Response.ok(new JSONObject().put("used", count).put("hammers", left - count)
                    .put("reward_gifts", gifts).put("reward_dream_number", 0).put("data", enterData(state)));
        }
    }

    /** The won gifts, newest first, from "offset" on, at most "count". */
    static Response rewards(Request request, ServerState state) throws Exception {
        if (state.flag("bubble_error")) {
            return unavailable();
        }
        List<Object> all = new ArrayList<>(new TreeMap<>(state.table("bubble_rewards")).descendingMap().values());
        JSONArray list = new JSONArray();
        for (Object value : page(all, request)) {
            list.put(new JSONObject(value.toString()));
        }
        return Response.ok(new JSONObject().put("reward_list", list));
    }

    /** The day's rank list ("day" 0 today, 1 yesterday), highest reward first. */
    static Response ranks(Request request, ServerState state) throws Exception {
        if (state.flag("bubble_error")) {
            return unavailable();
        }
        List<JSONObject> entries = new ArrayList<>();
        for (Object value : state.table("bubble_rank_" + parseInt(request.param("day"), 0)).values()) {
            entries.add(new JSONObject(value.toString()));
        }
        entries.sort((a, b) -> Long.compare(b.optLong("reward"), a.optLong("reward")));
        JSONArray list = new JSONArray();
        int offset = Math.max(0, parseInt(request.param("offset"), 0));
        List<Object> shown = page(new ArrayList<>(entries), request);
        for (int i = 0; i < shown.size(); i++) {
            list.put(new JSONObject(shown.get(i).toString()).put("rank", offset + i + 1));
        }
        return Response.ok(new JSONObject().put("rank_list", list));
    }

    /** Buys "count" hammers at the server's price; "cost" must be what the client was shown. */
    static Response buy(Request request, ServerState state) throws Exception {
        if (state.flag("bubble_error")) {
            return unavailable();
        }
        int count = parseInt(request.param("count"), 0);
        if (count <= 0) {
            return Response.error(200, 1002, "Choose how many hammers to buy");
        }
        synchronized (state) {
            int price = parseInt(String.valueOf(state.table("bubble").getOrDefault("hammer_price", "10")), 10);
            int cost = price * count;
            if (parseInt(request.param("cost"), -1) != cost) {
                return Response.error(200, 1005, "The price has changed");
            }
            Object goldValue = state.table("wallet").get("gold");
            int gold = goldValue == null ? 0 : parseInt(goldValue.toString(), 0);
            if (gold < cost) {
                return Response.error(200, 1004, "Not enough diamonds");
            }
            state.table("wallet").put("gold", String.valueOf(gold - cost));
            int hammers = hammers(state) + count;
            state.table("bubble").put("hammers", hammers);
            return Response.ok(new JSONObject().put("hammers", hammers).put("gold", gold - cost));
        }
    }

    /** The user's switches of "business", each {"id", "value"}, by id. */
    static Response switches(Request request, ServerState state) throws Exception {
        String prefix = request.param("business") + ":";
        JSONArray data = new JSONArray();
        for (Map.Entry<String, Object> e : new TreeMap<>(state.table("switches")).entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                data.put(new JSONObject().put("id", parseInt(e.getKey().substring(prefix.length()), 0))
                        .put("value", parseInt(e.getValue().toString(), 0)));
            }
        }
        return Response.ok(new JSONObject().put("data", data));
    }

    /** Sets switch "id" of "business" to "value" (2 on, 1 off). */
    static Response setSwitch(Request request, ServerState state) throws Exception {
        String business = request.param("business");
        int id = parseInt(request.param("id"), 0);
        int value = parseInt(request.param("value"), 0);
        if (business == null || business.isEmpty() || id <= 0 || (value != 1 && value != 2)) {
            return Response.error(200, 1006, "Unknown switch");
        }
        state.table("switches").put(business + ":" + id, String.valueOf(value));
        return Response.ok(new JSONObject());
    }

    /** The newest reward notice (a list of at most one). */
    static Response newestNotice(Request request, ServerState state) throws Exception {
        if (state.flag("bubble_error")) {
            return unavailable();
        }
        JSONArray list = new JSONArray();
        Map.Entry<String, Object> newest = new TreeMap<>(state.table("bubble_notices")).lastEntry();
        if (newest != null) {
            list.put(new JSONObject(newest.getValue().toString()));
        }
        return Response.ok(new JSONObject().put("list", list));
    }

    static Response userStatus(Request request, ServerState state) throws Exception {
        int hide = parseInt(String.valueOf(state.table("bubble").getOrDefault("hide", "0")), 0);
        return Response.ok(new JSONObject().put("switch", hide).put("is_hide", hide));
    }

    /** "switch" 1 hides the bubbles, 0 shows them. */
    static Response setUserStatus(Request request, ServerState state) throws Exception {
        int value = parseInt(request.param("switch"), -1);
        if (value != 0 && value != 1) {
            return Response.error(200, 1006, "Unknown switch");
        }
        state.table("bubble").put("hide", String.valueOf(value));
        return Response.ok(new JSONObject());
    }

    /** Opens dream bubble "id" of the enter data: it leaves the list and one gift is drawn for it. */
    static Response openDream(Request request, ServerState state) throws Exception {
        if (state.flag("bubble_error")) {
            return unavailable();
        }
        JSONObject body = request.json();
        String id = body == null ? "" : body.optString("id");
        synchronized (state) {
            JSONObject data = enterData(state);
            JSONArray dreams = data.optJSONArray("extra_dream_bubble");
            int found = -1;
            for (int i = 0; dreams != null && i < dreams.length(); i++) {
                if (id.equals(dreams.getJSONObject(i).optString("id"))) {
                    found = i;
                }
            }
            if (found < 0) {
                return Response.error(200, 1007, "This bubble is gone");
            }
            Map<String, Object> pool = new TreeMap<>(state.table("bubble_pool"));
            if (pool.isEmpty()) {
                return Response.error(200, 1003, "No gifts in the shell");
            }
            int total = 0;
            for (Object weight : pool.values()) {
                total += Integer.parseInt(weight.toString());
            }
            Object seed = state.table("bubble").get("seed");
            int pick = (seed == null ? new Random() : new Random(Long.parseLong(seed.toString()) + id.hashCode())).nextInt(total);
            int giftId = 0;
            for (Map.Entry<String, Object> e : pool.entrySet()) {
                pick -= Integer.parseInt(e.getValue().toString());
                if (pick < 0) {
                    giftId = Integer.parseInt(e.getKey());
                    break;
                }
            }
            state.table("bubble_rewards").put(String.format("%019d-%03d", System.nanoTime(), 0), new JSONObject()
                    .put("gift_id", giftId).put("optime", System.currentTimeMillis() / 1000).put("type", 0).toString());
            dreams.remove(found);
            state.table("bubble").put("enter", data.toString());
            return Response.ok(new JSONObject().put("used", 0).put("hammers", hammers(state))
                    .put("reward_gifts", new JSONArray().put(giftId)).put("reward_dream_number", 0).put("data", data));
        }
    }

    /** Ends the super round (no super time, no super hits) and answers the enter data. */
    static Response clearSuper(Request request, ServerState state) throws Exception {
        if (state.flag("bubble_error")) {
            return unavailable();
        }
        synchronized (state) {
            JSONObject data = enterData(state).put("is_super_time", false).put("super_end_time", 0)
                    .put("super_done_hit", 0).put("super_hit_bar", 0);
            state.table("bubble").put("enter", data.toString());
            return Response.ok(new JSONObject().put("data", data));
        }
    }

    private static List<Object> page(List<Object> all, Request request) {
        int offset = Math.max(0, parseInt(request.param("offset"), 0));
        int count = Math.max(1, parseInt(request.param("count"), 20));
        int from = Math.min(all.size(), offset);
        return all.subList(from, Math.min(all.size(), from + count));
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
