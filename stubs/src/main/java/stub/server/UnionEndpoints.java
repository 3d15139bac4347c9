// Replacement server (stands in for the app's backend on loopback): a union's (guild's) rooms, players and applications.
package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The union (guild) endpoints of a room's union panel. State:
 * <ul>
 * <li>table "rooms": live id to the room as a JSON live model; its "guild_id" names the union it
 * belongs to and "start_live" (0/1) whether it is on air;</li>
 * <li>table "guild_users": union id (as text) to a JSONArray of members, each {user, current_liveid,
 * online, card};</li>
 * <li>table "guild_apply": live id to the application sent from that room's union panel.</li>
 * </ul>
 * Flag "union_error" makes each answer dm_error 500.
 */
public final class UnionEndpoints {
    private UnionEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("*", "/api/guild/guild_room_list", UnionEndpoints::roomList);
        routes.add("*", "/api/guild/guild_user_list", UnionEndpoints::userList);
        routes.add("*", "/api/guild/guild_count_meta", UnionEndpoints::countMeta);
        routes.add("*", "/api/guild/user_apply_guild_info", UnionEndpoints::applyInfo);
        routes.add("*", "/api/guild/apply_request", UnionEndpoints::applyRequest);
        routes.add("*", "/api/guild/skill_card", UnionEndpoints::skillCards);
    }

    private static Response failed(ServerState state) {
        return state.flag("union_error") ? Response.error(200, 500, "union service unavailable") : null;
    }

    static int intParam(Request request, String name) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static List<JSONObject> roomsOf(ServerState state, int guildId) throws Exception {
        List<JSONObject> rooms = new ArrayList<>();
        for (Map.Entry<String, Object> e : state.table("rooms").entrySet()) {
            JSONObject room = ServerState.row(e.getValue());
            if (room.optInt("guild_id") == guildId) {
                rooms.add(room);
            }
        }
        rooms.sort((a, b) -> a.optString("id").compareTo(b.optString("id")));
        return rooms;
    }

    private static JSONArray membersOf(ServerState state, int guildId) {
        Object members = state.table("guild_users").get(String.valueOf(guildId));
        return members == null ? new JSONArray() : (JSONArray) members;
    }

    /** The union's rooms, each with its creator's user record (table "users") and its status. */
    static Response roomList(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        int guildId = intParam(request, "backend_guild_id");
        String current = request.param("liveid");
        JSONArray info = new JSONArray();
        for (JSONObject room : roomsOf(state, guildId)) {
            JSONObject status = new JSONObject()
                    .put("is_in_room", room.optString("id").equals(current) ? 1 : 0)
                    .put("is_online", 1)
                    .put("is_start_live", room.optInt("start_live"));
            JSONObject live = new JSONObject(room.toString()).put("creator", RoomEndpoints.user(state, room.optInt("creator_id")));
            info.put(new JSONObject().put("live", live).put("status", status));
        }
        return Response.ok(new JSONObject().put("data", new JSONObject().put("info", info)));
    }

    static Response userList(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        JSONArray members = membersOf(state, intParam(request, "backend_guild_id"));
        int offset = intParam(request, "offset");
        int size = intParam(request, "size");
        if (size <= 0) {
            size = 10;
        }
        String current = request.param("liveid");
        JSONArray info = new JSONArray();
        int end = Math.min(members.length(), offset + size);
        for (int i = offset; i < end; i++) {
            JSONObject member = members.getJSONObject(i);
            String in = member.optString("current_liveid");
            JSONObject item = new JSONObject()
                    .put("user", member.optJSONObject("user"))
                    .put("current_liveid", in)
                    .put("status", new JSONObject()
                            .put("is_in_room", !in.isEmpty() && in.equals(current) ? 1 : 0)
                            .put("is_online", member.optInt("online")));
            if (member.has("card")) {
                item.put("card", member.getJSONObject("card"));
            }
            info.put(item);
        }
        JSONObject data = new JSONObject()
                .put("offset", String.valueOf(end))
                .put("all_size", members.length())
                .put("has_more", end < members.length() ? 1 : 0)
                .put("info", info);
        return Response.ok(new JSONObject().put("data", data));
    }

    static Response countMeta(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        int guildId = intParam(request, "backend_guild_id");
        return Response.ok(new JSONObject()
                .put("user_count", membersOf(state, guildId).length())
                .put("room_count", roomsOf(state, guildId).size()));
    }

    /**
     * The viewer's standing with a union (the request names no room): 1 once an application was
     * sent, with that union's info.
     */
    static Response applyInfo(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        JSONObject out = new JSONObject().put("join_status", 0);
        for (Object applied : state.table("guild_apply").values()) {
            int guildId = ServerState.row(applied).optInt("guild_id");
            out.put("join_status", 1).put("guild_info", new JSONObject().put("guild_id", guildId)
                    .put("guild_name", "Union " + guildId).put("guild_icon", ""));
        }
        return Response.ok(out);
    }

    static Response applyRequest(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        String liveId = request.param("liveid");
        Object room = liveId == null ? null : state.table("rooms").get(liveId);
        if (room == null) {
            return Response.error(200, 1001, "room not found");
        }
        if (state.table("guild_apply").containsKey(liveId)) {
            return Response.error(200, 1002, "already applied");
        }
        state.table("guild_apply").put(liveId, new JSONObject()
                .put("liveid", liveId).put("guild_id", ServerState.row(room).optInt("guild_id")));
        return Response.ok(new JSONObject());
    }

    /** The skill cards of one member of any union ("uid"). */
    static Response skillCards(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        int uid = intParam(request, "uid");
        JSONArray cards = new JSONArray();
        for (Object members : state.table("guild_users").values()) {
            JSONArray list = (JSONArray) members;
            for (int i = 0; i < list.length(); i++) {
                JSONObject member = list.getJSONObject(i);
                JSONObject user = member.optJSONObject("user");
                if (user != null && user.optInt("id") == uid && member.has("card")) {
                    cards = member.getJSONObject("card").optJSONArray("cards");
                }
            }
        }
        return Response.ok(new JSONObject().put("data", new JSONObject().put("cards", cards == null ? new JSONArray() : cards)));
    }
}
