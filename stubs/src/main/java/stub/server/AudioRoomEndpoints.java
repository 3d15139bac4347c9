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
 * </ul>
 */
public final class AudioRoomEndpoints {
    private AudioRoomEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("*", "/api/live/bg_list", AudioRoomEndpoints::bgList);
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
