// Replacement server (stands in for the app's backend on loopback): the account safety check.
package stub.server;

import java.util.Map;

import org.json.JSONObject;

/**
 * GET /api/user/safety_check?uid: whether the account passes the safety check, as
 * {code, is_verify_force}: code -2 when no phone of table "accounts" (phone to uid) is bound to it,
 * -1 when its user (table "users") has no verified real name ("real_name": true), else 1;
 * is_verify_force is the "minor_verify_force" switch of the service info (table "appconfig", key
 * "serviceinfo"). Each check asked is counted in table "safety_checks" (uid to count). Flag
 * "safety_error" makes it answer HTTP 500.
 */
public final class SafetyEndpoints {
    private SafetyEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("GET", "/api/user/safety_check", SafetyEndpoints::check);
    }

    static Response check(Request request, ServerState state) throws Exception {
        String uid = request.param("uid");
        if (uid == null || uid.isEmpty()) {
            return Response.error(200, 1001, "missing uid");
        }
        synchronized (state) {
            Object count = state.table("safety_checks").get(uid);
            state.table("safety_checks").put(uid, count == null ? 1 : Integer.parseInt(count.toString()) + 1);
        }
        if (state.flag("safety_error")) {
            return Response.error(500, 500, "safety check unavailable");
        }
        boolean phoneBound = false;
        for (Map.Entry<String, Object> account : state.table("accounts").entrySet()) {
            phoneBound |= uid.equals(String.valueOf(account.getValue()));
        }
        Object user = state.table("users").get(uid);
        boolean realName = user != null && new JSONObject(user.toString()).optBoolean("real_name");
        Object info = state.table("appconfig").get("serviceinfo");
        String force = info == null ? "" : new JSONObject(info.toString()).optString("minor_verify_force");
        return Response.ok(new JSONObject()
                .put("code", !phoneBound ? -2 : !realName ? -1 : 1)
                .put("is_verify_force", "1".equals(force) || "true".equalsIgnoreCase(force)));
    }
}
