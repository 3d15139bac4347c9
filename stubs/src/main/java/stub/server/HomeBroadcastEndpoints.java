// Replacement server (stands in for the app's backend on loopback): the home page's broadcasts, headlines and rank top.
package stub.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home bulletin board and the broadcast/headline walls. State:
 * <ul>
 * <li>table "broadcasts": key to a broadcast {time_key, kind ("list", "airborne" or "headline"),
 * category, type, title, liveid, sender_id, sender_name, sender_head, recver_name, recver_head,
 * gift_name, gift_num, gift_gold, love_level, love_num, love_content}; a headline published through
 * /api/headline/publish (CommercialEndpoints) comes here. GET /api/home/broadcast?time_key answers
 * {data: {list_radio, airborne_radio, head_line_radio, action_delay_time}}: the list and airborne
 * broadcasts after time_key in time order, and every headline, newest first;</li>
 * <li>table "rank_top": position to uid; GET /api/home/rank_top answers {data: {icons}}, the
 * portraits of those users in position order;</li>
 * <li>GET /api/home/headline/publish_enable answers {data: {enable}}: false while flag
 * "headline_publish_closed" is set;</li>
 * <li>GET /api/home/broadcast/declared answers {data}: flag "broadcast_declared", or a default text.</li>
 * </ul>
 */
public final class HomeBroadcastEndpoints {
    private HomeBroadcastEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("*", "/api/home/broadcast", HomeBroadcastEndpoints::broadcasts);
        routes.add("*", "/api/home/rank_top", HomeBroadcastEndpoints::rankTop);
        routes.add("*", "/api/home/headline/publish_enable", HomeBroadcastEndpoints::publishEnable);
        routes.add("*", "/api/home/broadcast/declared", HomeBroadcastEndpoints::declared);
    }

    static Response broadcasts(Request request, ServerState state) throws Exception {
        long after = parse(request.param("time_key"));
        List<JSONObject> all = new ArrayList<>();
        for (Object value : state.table("broadcasts").values()) {
            all.add(new JSONObject(value.toString()));
        }
        all.sort((a, b) -> Long.compare(a.optLong("time_key"), b.optLong("time_key")));
        JSONArray list = new JSONArray();
        JSONArray airborne = new JSONArray();
        JSONArray headlines = new JSONArray();
        for (JSONObject item : all) {
            String kind = item.optString("kind", "list");
            if ("headline".equals(kind)) {
                continue;
            }
            if (item.optLong("time_key") > after) {
                ("airborne".equals(kind) ? airborne : list).put(item);
            }
        }
        for (int i = all.size() - 1; i >= 0; i--) {
            if ("headline".equals(all.get(i).optString("kind"))) {
                headlines.put(all.get(i));
            }
        }
        return Response.ok(new JSONObject().put("data", new JSONObject()
                .put("list_radio", list)
                .put("airborne_radio", airborne)
                .put("head_line_radio", headlines)
                .put("action_delay_time", 5)));
    }

    static Response rankTop(Request request, ServerState state) throws Exception {
        List<String> positions = new ArrayList<>(state.table("rank_top").keySet());
        positions.sort((a, b) -> Long.compare(parse(a), parse(b)));
        JSONArray icons = new JSONArray();
        for (String position : positions) {
            Object uid = state.table("rank_top").get(position);
            icons.put(RoomEndpoints.user(state, (int) parse(String.valueOf(uid))).optString("portrait"));
        }
        return Response.ok(new JSONObject().put("data", new JSONObject().put("icons", icons)));
    }

    static Response publishEnable(Request request, ServerState state) throws Exception {
        return Response.ok(new JSONObject().put("data", new JSONObject().put("enable", !state.flag("headline_publish_closed"))));
    }

    static Response declared(Request request, ServerState state) throws Exception {
        String text = state.flags.get("broadcast_declared");
        return Response.ok(new JSONObject().put("data",
                text != null ? text : "Gifts sent in rooms are broadcast here; the newest come first."));
    }

    private static long parse(String text) {
        try {
            return text == null || text.isEmpty() ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
