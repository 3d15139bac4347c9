// Replacement server (stands in for the app's backend on loopback): audio room endpoints.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Audio room endpoints.
 * <ul>
 * <li>/api/live/bg_list?liveid=L&amp;recordid=OFFSET&amp;count=N: the room backgrounds kept in table
 * "room_backgrounds" (id to a JSON object {id, name, bg_pic, pre_pic, type, status}), in id order, N of
 * them from OFFSET: {bg_list, is_last}. Without a room id it answers dm_error 1001.</li>
 * <li>/api/room/collect/get_collect_state?uid=U&amp;liveid=L: {state} 1 when U has favorited room L
 * (table "room_collects", key "U:L"), else 0.</li>
 * <li>/api/room/collect/update_collect_state?uid=U&amp;liveid=L&amp;state=S: S 1 favorites the room, 0
 * drops it; answers {state}. Without a room id: dm_error 1001.</li>
 * <li>/api/room/collect/get_my_collects?uid=U&amp;page=P&amp;pagesize=N: page P (from 1) of U's favorited
 * rooms in the order favorited, each {id} (with the fields of table "lives" for that id when present):
 * {uid, page, pagesize, live}.</li>
 * </ul>
 */
public final class AudioRoomEndpoints {
    private AudioRoomEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("*", "/api/live/bg_list", AudioRoomEndpoints::bgList);
        routes.add("*", "/api/room/collect/get_collect_state", AudioRoomEndpoints::collectState);
        routes.add("*", "/api/room/collect/update_collect_state", AudioRoomEndpoints::updateCollect);
        routes.add("*", "/api/room/collect/get_my_collects", AudioRoomEndpoints::myCollects);
    }

    static Response collectState(Request request, ServerState state) throws Exception {
        String key = request.param("uid") + ":" + request.param("liveid");
        return Response.ok(new JSONObject().put("state", state.table("room_collects").containsKey(key) ? 1 : 0));
    }

    static Response updateCollect(Request request, ServerState state) throws Exception {
        String liveId = request.param("liveid");
        if (liveId == null || liveId.isEmpty()) {
            return Response.error(200, 1001, "missing liveid");
        }
        String key = request.param("uid") + ":" + liveId;
        int wanted = intParam(request, "state", 0);
        Map<String, Object> collects = state.table("room_collects");
        synchronized (collects) {
            if (wanted == 1) {
                if (!collects.containsKey(key)) {
                    collects.put(key, System.nanoTime());
                }
            } else {
                collects.remove(key);
            }
        }
        return Response.ok(new JSONObject().put("state", wanted == 1 ? 1 : 0));
    }

    static Response myCollects(Request request, ServerState state) throws Exception {
        String uid = String.valueOf(request.param("uid"));
        int page = Math.max(intParam(request, "page", 1), 1);
        int size = Math.max(intParam(request, "pagesize", 20), 1);
        List<Map.Entry<String, Object>> mine = new ArrayList<>();
        for (Map.Entry<String, Object> e : state.table("room_collects").entrySet()) {
            if (e.getKey().startsWith(uid + ":")) {
                mine.add(e);
            }
        }
        mine.sort((a, b) -> Long.compare(Long.parseLong(a.getValue().toString()), Long.parseLong(b.getValue().toString())));
        JSONArray lives = new JSONArray();
        Map<String, Object> known = state.table("lives");
        for (int i = (page - 1) * size; i < mine.size() && lives.length() < size; i++) {
            String liveId = mine.get(i).getKey().substring(uid.length() + 1);
            Object live = known.get(liveId);
            lives.put(live == null ? new JSONObject().put("id", liveId) : new JSONObject(live.toString()));
        }
        return Response.ok(new JSONObject().put("uid", intParam(request, "uid", 0)).put("page", page)
                .put("pagesize", size).put("live", lives));
    }

    static Response bgList(Request request, ServerState state) throws Exception {
        String liveId = request.param("liveid");
        if (liveId == null || liveId.isEmpty()) {
            return Response.error(200, 1001, "missing liveid");
        }
        int offset = intParam(request, "recordid", 0);
        int count = intParam(request, "count", 12);
        List<JSONObject> all = new ArrayList<>();
        for (Map.Entry<String, Object> e : state.table("room_backgrounds").entrySet()) {
            Object v = e.getValue();
            all.add(v instanceof JSONObject ? (JSONObject) v : new JSONObject(v.toString()));
        }
        all.sort((a, b) -> Integer.compare(a.optInt("id"), b.optInt("id")));
        JSONArray page = new JSONArray();
        for (int i = Math.max(offset, 0); i < all.size() && page.length() < count; i++) {
            page.put(all.get(i));
        }
        boolean last = offset + page.length() >= all.size();
        return Response.ok(new JSONObject().put("bg_list", page).put("is_last", last));
    }

    private static int intParam(Request request, String name, int fallback) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
