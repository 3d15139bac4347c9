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
 * <li>/api/live/announcement?id=L: room L of table "rooms" as its settings panel shows it: {title (its
 * "name"), announcement, bg (the background of table "room_backgrounds" under its "bg_id", else {id 0})}.
 * An unknown room answers dm_error 1001.</li>
 * <li>/api/live/update?id=L&amp;info_type=F&amp;name&amp;announcement&amp;bg_id: saves into room L what F
 * flags (1 the name, 2 the announcement, 4 the background). An unknown room: 1001; an empty name
 * with flag 1: 1002.</li>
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
        routes.add("*", "/api/live/announcement", AudioRoomEndpoints::announcement);
        routes.add("*", "/api/live/update", AudioRoomEndpoints::updateLive);
    }

    static Response announcement(Request request, ServerState state) throws Exception {
        Object room = state.table("rooms").get(String.valueOf(request.param("id")));
        if (room == null) {
            return Response.error(200, 1001, "room not found");
        }
        JSONObject live = new JSONObject(room.toString());
        Object bg = state.table("room_backgrounds").get(live.optString("bg_id"));
        return Response.ok(new JSONObject().put("title", live.optString("name"))
                .put("announcement", live.optString("announcement"))
                .put("bg", bg == null ? new JSONObject().put("id", 0) : new JSONObject(bg.toString())));
    }

    static Response updateLive(Request request, ServerState state) throws Exception {
        Map<String, Object> rooms = state.table("rooms");
        String id = String.valueOf(request.param("id"));
        synchronized (rooms) {
            Object room = rooms.get(id);
            if (room == null) {
                return Response.error(200, 1001, "room not found");
            }
            JSONObject live = new JSONObject(room.toString());
            int flags = intParam(request, "info_type", 0);
            String name = request.param("name");
            if ((flags & 1) != 0) {
                if (name == null || name.trim().isEmpty()) {
                    return Response.error(200, 1002, "the room needs a name");
                }
                live.put("name", name);
            }
            if ((flags & 2) != 0) {
                live.put("announcement", String.valueOf(request.param("announcement")));
            }
            if ((flags & 4) != 0) {
                live.put("bg_id", intParam(request, "bg_id", 0));
            }
            rooms.put(id, room instanceof JSONObject ? live : live.toString());
        }
        return Response.ok(new JSONObject());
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
            all.add(ServerState.row(e.getValue()));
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
