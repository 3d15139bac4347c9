// Replacement server (stands in for the app's backend on loopback): user and room search.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Users live in table "users" (key: uid, value: the user's JSON as the app's UserModel reads it),
 * rooms in table "rooms" (key: live id, value: JSON with id, show_id, name, creator uid
 * "creator_id", online_users), follows in table "follows" (key "viewerUid:targetUid").
 * <ul>
 * <li>/api/user/search?keyword&start&count: users whose nick contains the keyword or whose id is
 * the keyword, ordered by id, one page; each with the viewer's relation.</li>
 * <li>/api/live/search?keyword&start&count: rooms whose name contains the keyword or whose shown
 * number is the keyword, ordered by id, one page, with the creator's user JSON.</li>
 * </ul>
 * Flag "search_error" answers HTTP 500 with dm_error 500; an empty keyword answers dm_error 1001.
 */
public final class UserEndpoints {

    private UserEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("*", "/api/user/search", UserEndpoints::searchUsers);
        routes.add("*", "/api/live/search", UserEndpoints::searchRooms);
    }

    static Response searchUsers(Request request, ServerState state) throws Exception {
        Response refused = check(request, state);
        if (refused != null) {
            return refused;
        }
        String keyword = request.param("keyword").trim();
        String viewer = request.param("uid");
        List<JSONObject> found = new ArrayList<>();
        for (Object value : state.table("users").values()) {
            JSONObject user = (JSONObject) value;
            if (user.optString("nick").contains(keyword) || String.valueOf(user.optInt("id")).equals(keyword)) {
                found.add(user);
            }
        }
        found.sort((a, b) -> Integer.compare(a.optInt("id"), b.optInt("id")));
        JSONArray users = new JSONArray();
        for (JSONObject user : page(found, request)) {
            String relation = state.table("follows").containsKey(viewer + ":" + user.optInt("id")) ? "following" : "null";
            users.put(new JSONObject().put("user", user).put("relation", relation));
        }
        return Response.ok(new JSONObject().put("users", users).put("star_data", new JSONArray()));
    }

    static Response searchRooms(Request request, ServerState state) throws Exception {
        Response refused = check(request, state);
        if (refused != null) {
            return refused;
        }
        String keyword = request.param("keyword").trim();
        List<JSONObject> found = new ArrayList<>();
        for (Object value : state.table("rooms").values()) {
            JSONObject room = (JSONObject) value;
            if (room.optString("name").contains(keyword) || room.optString("show_id").equals(keyword)) {
                found.add(room);
            }
        }
        found.sort((a, b) -> a.optString("id").compareTo(b.optString("id")));
        Map<String, Object> users = state.table("users");
        JSONArray data = new JSONArray();
        for (JSONObject room : page(found, request)) {
            Object creator = users.get(String.valueOf(room.optInt("creator_id")));
            data.put(new JSONObject()
                    .put("id", room.optString("id"))
                    .put("show_id", room.optString("show_id"))
                    .put("name", room.optString("name"))
                    .put("online_users", room.optInt("online_users"))
                    .put("creator", creator == null ? JSONObject.NULL : creator));
        }
        return Response.ok(new JSONObject().put("data", data));
    }

    private static Response check(Request request, ServerState state) {
        if (state.flag("search_error")) {
            return Response.error(500, 500, "search unavailable");
        }
        String keyword = request.param("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            return Response.error(200, 1001, "missing keyword");
        }
        return null;
    }

    private static List<JSONObject> page(List<JSONObject> all, Request request) {
        int start = intParam(request, "start", 0);
        int count = intParam(request, "count", 20);
        int from = Math.min(Math.max(start, 0), all.size());
        int to = Math.min(from + Math.max(count, 0), all.size());
        return all.subList(from, to);
    }

    private static int intParam(Request request, String name, int fallback) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
