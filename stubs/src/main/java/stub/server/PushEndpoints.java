// Replacement server (stands in for the app's backend on loopback): push token registration.
package stub.server;

import org.json.JSONObject;

/**
 * Push endpoints.
 * <ul>
 * <li>POST /api/push/register with token=T&amp;channel=C (form, query or JSON body): keeps the
 * phone's push token in table "push_tokens" under the caller's uid ("0" without one), as a JSON
 * object {token, channel}; answers {token, channel}. Without a token it answers dm_error 1001.</li>
 * </ul>
 */
public final class PushEndpoints {
    private PushEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("POST", "/api/push/register", PushEndpoints::registerToken);
    }

    static Response registerToken(Request request, ServerState state) throws Exception {
        String token = request.param("token");
        if (token == null || token.isEmpty()) {
            return Response.error(200, 1001, "missing token");
        }
        String uid = request.param("uid");
        JSONObject entry = new JSONObject().put("token", token).put("channel", request.param("channel"));
        state.table("push_tokens").put(uid == null || uid.isEmpty() ? "0" : uid, entry);
        return Response.ok(entry);
    }
}
