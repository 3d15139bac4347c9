// Replacement server (stands in for the app's backend on loopback): the live-notification switches of the users one follows.
package stub.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The live notifications of followed users. The signed-in user is flag "uid"; follows are table
 * "follows" (key "viewerUid:targetUid", as UserEndpoints keeps them), users table "users".
 * <ul>
 * <li>GET /api/user/relation/notify_list?start&amp;count: one page (ordered by uid) of the users the
 * viewer follows, each {user, switch} (1: their going live notifies the viewer, the default; 0 not),
 * and the total;</li>
 * <li>POST /api/user/relation/notify_switch {target_uid, switch 0|1}: keeps the switch in table
 * "live_notify_off" (key "viewerUid:targetUid" while off). A user the viewer does not follow
 * answers dm_error 1001, a switch other than 0 or 1 answers 1002.</li>
 * </ul>
 */
public final class NotifyEndpoints {
    private NotifyEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("*", "/api/user/relation/notify_list", NotifyEndpoints::notifyList);
        routes.add("POST", "/api/user/relation/notify_switch", NotifyEndpoints::notifySwitch);
    }

    static Response notifyList(Request request, ServerState state) throws Exception {
        String viewer = state.flags.get("uid");
        List<JSONObject> followed = new ArrayList<>();
        for (Object value : state.table("users").values()) {
            JSONObject user = new JSONObject(value.toString());
            if (state.table("follows").containsKey(viewer + ":" + user.optInt("id"))) {
                followed.add(user);
            }
        }
        followed.sort((a, b) -> Integer.compare(a.optInt("id"), b.optInt("id")));
        int start = Math.max(0, number(request.param("start"), 0));
        int count = Math.max(0, number(request.param("count"), 20));
        JSONArray users = new JSONArray();
        for (int i = start; i < Math.min(followed.size(), start + count); i++) {
            JSONObject user = followed.get(i);
            boolean off = state.table("live_notify_off").containsKey(viewer + ":" + user.optInt("id"));
            users.put(new JSONObject().put("user", user).put("switch", off ? 0 : 1));
        }
        return Response.ok(new JSONObject().put("users", users).put("total", followed.size()));
    }

    static Response notifySwitch(Request request, ServerState state) throws Exception {
        String key = state.flags.get("uid") + ":" + number(request.param("target_uid"), 0);
        if (!state.table("follows").containsKey(key)) {
            return Response.error(200, 1001, "not following this user");
        }
        int value = number(request.param("switch"), -1);
        if (value == 1) {
            state.table("live_notify_off").remove(key);
        } else if (value == 0) {
            state.table("live_notify_off").put(key, Boolean.TRUE);
        } else {
            return Response.error(200, 1002, "bad switch");
        }
        return Response.ok(new JSONObject());
    }

    private static int number(String text, int fallback) {
        try {
            return text == null || text.isEmpty() ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
