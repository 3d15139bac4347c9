// Replacement server (stands in for the app's backend on loopback): a room's switches (its union).
package stub.server;

import org.json.JSONObject;

/**
 * /api/guild/live_guild_status?liveid=L: guild_id of the union that room L belongs to (its
 * "guild_id" in table "rooms", as UnionEndpoints keeps it), -1 when the room has none or is
 * unknown. A request without liveid answers dm_error 1001.
 */
public final class SwitchEndpoints {
    private SwitchEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("*", "/api/guild/live_guild_status", SwitchEndpoints::unionStatus);
    }

    static Response unionStatus(Request request, ServerState state) throws Exception {
        String liveId = request.param("liveid");
        if (liveId == null || liveId.isEmpty()) {
            return Response.error(200, 1001, "missing liveid");
        }
        Object room = state.table("rooms").get(liveId);
        int guildId = -1;
        if (room != null && ServerState.row(room).has("guild_id")) {
            guildId = ServerState.row(room).optInt("guild_id", -1);
        }
        return Response.ok(new JSONObject().put("guild_id", guildId));
    }
}
