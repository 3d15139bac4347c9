// Replacement server (stands in for the app's backend on loopback): replies to intimate-friend invitations.
package stub.server;

import org.json.JSONObject;

/**
 * Intimate-friend invitations, kept in state table "intimate_applies" (eventid to JSON {status,
 * comment, tips}; status 1 waiting, 2 accepted, 3 rejected).
 * GET /api/user/intimate_apply_info {eventid} answers the invitation's reply status as data
 * {status, comment, tips}. GET /api/user/intimate_reply {eventid, agree} is the reply address this
 * server puts in an invitation's buttons (agree 1 accepts, 0 rejects): it sets status 2 or 3 and
 * the comment. Errors: 1201 an unknown eventid, 1202 an invitation already answered.
 */
public final class IntimateEndpoints {
    private IntimateEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("GET", "/api/user/intimate_apply_info", IntimateEndpoints::applyInfo);
        routes.add("GET", "/api/user/intimate_reply", IntimateEndpoints::reply);
    }

    static Response applyInfo(Request request, ServerState state) throws Exception {
        Object stored = state.table("intimate_applies").get(String.valueOf(request.param("eventid")));
        if (stored == null) {
            return Response.error(200, 1201, "invitation not found");
        }
        JSONObject apply = new JSONObject(stored.toString());
        return Response.ok(new JSONObject().put("data", new JSONObject().put("status", apply.optInt("status", 1))
                .put("comment", apply.optString("comment")).put("tips", apply.optString("tips"))));
    }

    static Response reply(Request request, ServerState state) throws Exception {
        String eventId = String.valueOf(request.param("eventid"));
        Object stored = state.table("intimate_applies").get(eventId);
        if (stored == null) {
            return Response.error(200, 1201, "invitation not found");
        }
        JSONObject apply = new JSONObject(stored.toString());
        if (apply.optInt("status", 1) != 1) {
            return Response.error(200, 1202, "invitation already answered");
        }
        boolean agree = "1".equals(request.param("agree"));
        apply.put("status", agree ? 2 : 3).put("comment", agree ? "accepted" : "rejected");
        state.table("intimate_applies").put(eventId, apply.toString());
        return Response.ok(new JSONObject());
    }
}
