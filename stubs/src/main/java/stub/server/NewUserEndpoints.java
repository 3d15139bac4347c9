// Replacement server (stands in for the app's backend on loopback): the new-users square of the rooms.
package stub.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The new-users square. State: flag "newuser_square" offers the square to the viewer (its switch
 * answers data, else no data); table "new_users": uid of each new user of the square to
 * {"has_reply": bool}, listed by uid with their records from table "users", {@link #PAGE} a page
 * from the offset the last page gave ("" when no more).
 */
public final class NewUserEndpoints {
    static final int PAGE = 20;

    private NewUserEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("*", "/api/newuser/v2/switch", NewUserEndpoints::squareSwitch);
        routes.add("*", "/api/newuser/v2/list", NewUserEndpoints::list);
    }

    static Response squareSwitch(Request request, ServerState state) throws Exception {
        return Response.ok(state.flag("newuser_square") ? new JSONObject().put("data", new JSONObject()) : new JSONObject());
    }

    static Response list(Request request, ServerState state) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (String id : state.table("new_users").keySet()) {
            ids.add(Integer.parseInt(id));
        }
        ids.sort(null);
        int from = Math.max(0, UnionEndpoints.intParam(request, "offset"));
        int to = Math.min(ids.size(), from + PAGE);
        JSONArray list = new JSONArray();
        for (int i = from; i < to; i++) {
            JSONObject entry = new JSONObject(state.table("new_users").get(String.valueOf(ids.get(i))).toString());
            list.put(new JSONObject().put("has_reply", entry.optBoolean("has_reply"))
                    .put("user", RoomEndpoints.user(state, ids.get(i))));
        }
        return Response.ok(new JSONObject().put("data", new JSONObject()
                .put("offset", to < ids.size() ? String.valueOf(to) : "").put("list", list)));
    }
}
