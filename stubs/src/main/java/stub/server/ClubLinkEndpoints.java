// Replacement server (stands in for the app's backend on loopback): the seats of a voice room, the requests for them and their management.
package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Seat endpoints. State: table "room_seats" ("liveid:slot" of each taken seat to its user's uid,
 * shared with {@link RoomEndpoints}); table "room_seat_mutes" ("liveid:uid" to 1 while that seated
 * user is muted); table "room_locked_seats" ("liveid:slot" of each locked seat); table
 * "link_applies" (live id to a JSONArray of the uids asking for a seat, in order); table
 * "link_invites" ("liveid:uid" of each member invited onto a seat); table "room_members" (live id
 * to a JSONArray of its uids); table "rooms" (a room's "slot": its seat count, default 8); flag
 * "owner_divide_rate" (the percentage of the income that goes to the room's owner, default 0).
 * The requesting user is flag "uid" (the signed-in user).
 * <ul>
 * <li>/api/social/link/users?liveid=L: {users: [{u, slt, dis_slt (slt + 1), mute}] by seat, seats:
 * [{self, dis_slt}] of the locked seats}.</li>
 * <li>/api/live/link_list?id=L: {users: [user]} asking for a seat.</li>
 * <li>/api/social/invite/users?liveid=L: {users: [user]}, the room's members on no seat.</li>
 * <li>/api/link/social/owner_divide_rate: {data: percentage}.</li>
 * <li>/api/live/link_apply?liveid=L&amp;slot=S: the requester asks for a seat (1003 when he holds
 * one, 1005 when he already asked).</li>
 * <li>/api/live/link_cancel?liveid=L: takes his request back (1002 when he made none).</li>
 * <li>/api/live/link_accept?liveid=L&amp;uid=U: U leaves the requests for the first free seat (1002
 * when U asked for none, 1004 when no seat is free).</li>
 * <li>/api/live/link_invite?liveid=L&amp;uid=U: records the invitation (1003 when U holds a seat).</li>
 * <li>/api/live/link_mute?liveid=L&amp;uid=U&amp;mute=M: M 1 mutes the seated U, 0 unmutes (1002
 * when U holds no seat).</li>
 * </ul>
 * Each needs a room id (else dm_error 1001). A change of a room's seats (an accepted request here,
 * a user taken off by RoomEndpoints' mic_operate) is pushed to the room on the long connection:
 * {"b": {"ev": "s.link_users", "liveid": L}, "liveid": L}; its clients load the seats again.
 */
public final class ClubLinkEndpoints {
    private ClubLinkEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("*", "/api/social/link/users", ClubLinkEndpoints::linkUsers);
        routes.add("*", "/api/live/link_list", ClubLinkEndpoints::applyList);
        routes.add("*", "/api/social/invite/users", ClubLinkEndpoints::inviteUsers);
        routes.add("*", "/api/link/social/owner_divide_rate", ClubLinkEndpoints::divideRate);
        routes.add("*", "/api/live/link_apply", ClubLinkEndpoints::apply);
        routes.add("*", "/api/live/link_cancel", ClubLinkEndpoints::cancel);
        routes.add("*", "/api/live/link_accept", ClubLinkEndpoints::accept);
        routes.add("*", "/api/live/link_invite", ClubLinkEndpoints::invite);
        routes.add("*", "/api/live/link_mute", ClubLinkEndpoints::mute);
    }

    /** Pushes to the room that its seats changed. */
    static void pushSeats(ServerState state, String liveId) throws Exception {
        synchronized (RoomEndpoints.class) {
            Map<String, Object> log = state.table("conn_messages");
            log.put(String.valueOf(log.size()), new JSONObject().put("liveid", liveId)
                    .put("b", new JSONObject().put("ev", "s.link_users").put("liveid", liveId)));
        }
    }

    private static String room(Request request) {
        String id = request.param("liveid");
        if (id == null || id.isEmpty()) {
            id = request.param("id");
        }
        return id == null ? "" : id;
    }

    private static int intParam(Request request, String name) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int requester(ServerState state) {
        try {
            return Integer.parseInt(state.flags.get("uid"));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Response noRoom() {
        return Response.error(200, 1001, "no room");
    }

    /** The seat uid holds in room liveId, -1 when none. */
    private static int seatOf(ServerState state, String liveId, int uid) {
        for (Map.Entry<String, Object> e : state.table("room_seats").entrySet()) {
            if (e.getKey().startsWith(liveId + ":") && String.valueOf(uid).equals(String.valueOf(e.getValue()))) {
                return Integer.parseInt(e.getKey().substring(liveId.length() + 1));
            }
        }
        return -1;
    }

    private static JSONArray uids(ServerState state, String table, String liveId) throws Exception {
        Object list = state.table(table).get(liveId);
        return list == null ? new JSONArray() : new JSONArray(list.toString());
    }

    private static JSONArray without(JSONArray uids, int uid) {
        JSONArray left = new JSONArray();
        for (int i = 0; i < uids.length(); i++) {
            if (uids.optInt(i) != uid) {
                left.put(uids.optInt(i));
            }
        }
        return left;
    }

    private static boolean contains(JSONArray uids, int uid) {
        for (int i = 0; i < uids.length(); i++) {
            if (uids.optInt(i) == uid) {
                return true;
            }
        }
        return false;
    }

    static Response linkUsers(Request request, ServerState state) throws Exception {
        String liveId = room(request);
        if (liveId.isEmpty()) {
            return noRoom();
        }
        List<Integer> slots = new ArrayList<>();
        for (String key : state.table("room_seats").keySet()) {
            if (key.startsWith(liveId + ":")) {
                slots.add(Integer.parseInt(key.substring(liveId.length() + 1)));
            }
        }
        slots.sort(null);
        JSONArray users = new JSONArray();
        for (int slot : slots) {
            int uid = Integer.parseInt(String.valueOf(state.table("room_seats").get(liveId + ":" + slot)));
            Object mute = state.table("room_seat_mutes").get(liveId + ":" + uid);
            users.put(new JSONObject().put("u", RoomEndpoints.user(state, uid)).put("slt", slot)
                    .put("dis_slt", slot + 1).put("mute", mute == null ? 0 : Integer.parseInt(mute.toString())));
        }
        JSONArray seats = new JSONArray();
        for (String key : state.table("room_locked_seats").keySet()) {
            if (key.startsWith(liveId + ":")) {
                int slot = Integer.parseInt(key.substring(liveId.length() + 1));
                seats.put(new JSONObject().put("self", slot).put("dis_slt", slot + 1));
            }
        }
        return Response.ok(new JSONObject().put("users", users).put("seats", seats));
    }

    static Response applyList(Request request, ServerState state) throws Exception {
        String liveId = room(request);
        if (liveId.isEmpty()) {
            return noRoom();
        }
        JSONArray users = new JSONArray();
        JSONArray applies = uids(state, "link_applies", liveId);
        for (int i = 0; i < applies.length(); i++) {
            users.put(RoomEndpoints.user(state, applies.optInt(i)));
        }
        return Response.ok(new JSONObject().put("users", users));
    }

    static Response inviteUsers(Request request, ServerState state) throws Exception {
        String liveId = room(request);
        if (liveId.isEmpty()) {
            return noRoom();
        }
        JSONArray users = new JSONArray();
        JSONArray members = uids(state, "room_members", liveId);
        for (int i = 0; i < members.length(); i++) {
            if (seatOf(state, liveId, members.optInt(i)) < 0) {
                users.put(RoomEndpoints.user(state, members.optInt(i)));
            }
        }
        return Response.ok(new JSONObject().put("users", users));
    }

    static Response divideRate(Request request, ServerState state) throws Exception {
        String rate = state.flags.get("owner_divide_rate");
        return Response.ok(new JSONObject().put("data", rate == null ? 0 : Integer.parseInt(rate)));
    }

    static Response apply(Request request, ServerState state) throws Exception {
        String liveId = room(request);
        if (liveId.isEmpty()) {
            return noRoom();
        }
        int uid = requester(state);
        Map<String, Object> table = state.table("link_applies");
        synchronized (table) {
            if (seatOf(state, liveId, uid) >= 0) {
                return Response.error(200, 1003, "you are on a seat already");
            }
            JSONArray applies = uids(state, "link_applies", liveId);
            if (contains(applies, uid)) {
                return Response.error(200, 1005, "you asked already");
            }
            table.put(liveId, applies.put(uid).toString());
        }
        return Response.ok(new JSONObject());
    }

    static Response cancel(Request request, ServerState state) throws Exception {
        String liveId = room(request);
        if (liveId.isEmpty()) {
            return noRoom();
        }
        int uid = requester(state);
        Map<String, Object> table = state.table("link_applies");
        synchronized (table) {
            JSONArray applies = uids(state, "link_applies", liveId);
            if (!contains(applies, uid)) {
                return Response.error(200, 1002, "no request to take back");
            }
            table.put(liveId, without(applies, uid).toString());
        }
        return Response.ok(new JSONObject());
    }

    static Response accept(Request request, ServerState state) throws Exception {
        String liveId = room(request);
        if (liveId.isEmpty()) {
            return noRoom();
        }
        int uid = intParam(request, "uid");
        Map<String, Object> table = state.table("link_applies");
        synchronized (table) {
            JSONArray applies = uids(state, "link_applies", liveId);
            if (!contains(applies, uid)) {
                return Response.error(200, 1002, "this user asked for no seat");
            }
            Object room = state.table("rooms").get(liveId);
            int count = room == null ? 8 : new JSONObject(room.toString()).optInt("slot", 8);
            Map<String, Object> seats = state.table("room_seats");
            for (int slot = 0; slot < count; slot++) {
                String key = liveId + ":" + slot;
                if (!seats.containsKey(key) && !state.table("room_locked_seats").containsKey(key)) {
                    seats.put(key, String.valueOf(uid));
                    table.put(liveId, without(applies, uid).toString());
                    pushSeats(state, liveId);
                    return Response.ok(new JSONObject().put("slt", slot));
                }
            }
        }
        return Response.error(200, 1004, "no free seat");
    }

    static Response invite(Request request, ServerState state) throws Exception {
        String liveId = room(request);
        if (liveId.isEmpty()) {
            return noRoom();
        }
        int uid = intParam(request, "uid");
        if (seatOf(state, liveId, uid) >= 0) {
            return Response.error(200, 1003, "this user is on a seat already");
        }
        state.table("link_invites").put(liveId + ":" + uid, String.valueOf(requester(state)));
        return Response.ok(new JSONObject());
    }

    static Response mute(Request request, ServerState state) throws Exception {
        String liveId = room(request);
        if (liveId.isEmpty()) {
            return noRoom();
        }
        int uid = intParam(request, "uid");
        if (seatOf(state, liveId, uid) < 0) {
            return Response.error(200, 1002, "this user is on no seat");
        }
        state.table("room_seat_mutes").put(liveId + ":" + uid, String.valueOf(intParam(request, "mute") == 1 ? 1 : 0));
        return Response.ok(new JSONObject());
    }
}
