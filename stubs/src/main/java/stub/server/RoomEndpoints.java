// Replacement server (stands in for the app's backend on loopback): a room's admins, chat, gifts, moderation and reports, and the room pushes of the long connection.
package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The room endpoints. State:
 * <ul>
 * <li>table "users": uid to the user as JSON (id, nick, portrait, gender...); table "rooms": live
 * id to the room as JSON (id, name, creator_id...);</li>
 * <li>table "room_admins": uid of each admin of the viewer's rooms to the user; flag "admin_limit"
 * (default 5) caps them;</li>
 * <li>table "room_forbidden": "liveid:uid" of each user who may not chat; table "room_kicked" the
 * same for kicked users; table "room_passwords": live id to its password;</li>
 * <li>table "room_members": live id to a JSONArray of the uids in the room, in the order they came;</li>
 * <li>table "room_seats": "liveid:slot" of each taken mic seat to its user's uid;</li>
 * <li>table "room_gifts": gift id to {id, name, gold}; table "room_reports": what the enter and
 * share reports said, in order; table "report_reasons": kind of report (unknown, room, message,
 * user_profile) to a JSONArray of the reasons offered; table "user_reports": the reports of users
 * (/api/live/report: id, uid, reason, type, source), in order;</li>
 * <li>the long connection's pushes: table "conn_messages", numbered from 0, each
 * {"b": {"ev": event, "liveid": room}, "ms": [messages]}; GET /conn/pull?since=N answers those
 * numbered N and later.</li>
 * </ul>
 * The viewer (the signed-in user the app speaks for) is flag "uid", which sign-in sets. A viewer has one
 * room, answered as it is; making it on the first call needs a bound phone (one of table "accounts" signed
 * in to the viewer, else dm_error 1100) and a verified real name ("real_name": true in the viewer's user
 * record, else 1101).
 * Flag "room_error" makes each answer dm_error 500.
 */
public final class RoomEndpoints {
    /** The event of a push that carries messages of a room's public screen. */
    public static final String ROOM_MESSAGE_EVENT = "s.room_msg";

    private RoomEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("*", "/api/user/manager/list", RoomEndpoints::adminList);
        routes.add("*", "/api/user/manager/add", RoomEndpoints::adminAdd);
        routes.add("*", "/api/user/manager/del", RoomEndpoints::adminDel);
        routes.add("*", "/api/live/chat", RoomEndpoints::chat);
        routes.add("*", "/api/gift/combo_end", RoomEndpoints::comboEnd);
        routes.add("*", "/api/gift/free_star", RoomEndpoints::freeStar);
        routes.add("*", "/api/live/forbid_chat", RoomEndpoints::forbidChat);
        routes.add("*", "/api/live/kick", RoomEndpoints::kick);
        routes.add("*", "/room_oper_buz/RoomOperBuzService/SetRoomPsw", RoomEndpoints::setRoomPassword);
        routes.add("*", "/api/live/enter_report", RoomEndpoints::report);
        routes.add("*", "/api/live/share_report", RoomEndpoints::report);
        routes.add("*", "/api/live/create", RoomEndpoints::createLive);
        routes.add("*", "/api/live/mic_operate", RoomEndpoints::micOperate);
        routes.add("*", "/api/live/info", RoomEndpoints::liveInfo);
        routes.add("*", "/api/live/users", RoomEndpoints::liveUsers);
        routes.add("*", "/api/live/slip_rooms", RoomEndpoints::slipRooms);
        routes.add("*", "/api/live/report_reasons", RoomEndpoints::reportReasons);
        routes.add("*", "/api/live/report", RoomEndpoints::reportUser);
        routes.add("*", "/api/resident/forbid/list", RoomEndpoints::forbidList);
        routes.add("*", "/conn/pull", RoomEndpoints::pull);
    }

    private static Response failed(ServerState state) {
        return state.flag("room_error") ? Response.error(200, 500, "room service unavailable") : null;
    }

    private static int intParam(Request request, String name) {
        return UnionEndpoints.intParam(request, name);
    }

    private static String text(Request request, String name) {
        String value = request.param(name);
        return value == null ? "" : value;
    }

    /** The user with this uid as the server knows it (just the id when it has no record). */
    static JSONObject user(ServerState state, int uid) throws Exception {
        Object user = state.table("users").get(String.valueOf(uid));
        return user != null ? new JSONObject(user.toString()) : new JSONObject().put("id", uid);
    }

    /** A user as a room push carries it, with its short keys (nic, ptr, gd, lvl). */
    static JSONObject pushUser(ServerState state, int uid) throws Exception {
        JSONObject user = user(state, uid);
        return new JSONObject().put("id", uid).put("nic", user.optString("nick"))
                .put("ptr", user.optString("portrait")).put("gd", user.optInt("gender"))
                .put("lvl", user.optInt("level"));
    }

    private static int viewer(ServerState state) {
        try {
            return Integer.parseInt(state.flags.get("uid"));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Puts a push on the long connection: one message of a room's public screen. */
    public static synchronized void push(ServerState state, String liveId, JSONObject message) throws Exception {
        Map<String, Object> log = state.table("conn_messages");
        JSONObject push = new JSONObject()
                .put("b", new JSONObject().put("ev", ROOM_MESSAGE_EVENT).put("liveid", liveId))
                .put("liveid", liveId)
                .put("ms", new JSONArray().put(message));
        log.put(String.valueOf(log.size()), push);
    }

    static Response adminList(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        List<String> ids = new ArrayList<>(state.table("room_admins").keySet());
        ids.sort((a, b) -> Integer.compare(Integer.parseInt(a), Integer.parseInt(b)));
        JSONArray manager = new JSONArray();
        for (String id : ids) {
            manager.put(user(state, Integer.parseInt(id)));
        }
        return Response.ok(new JSONObject().put("limit_count", adminLimit(state)).put("manager", manager));
    }

    private static int adminLimit(ServerState state) {
        try {
            return Integer.parseInt(state.flags.get("admin_limit"));
        } catch (RuntimeException e) {
            return 5;
        }
    }

    static Response adminAdd(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        int id = intParam(request, "id");
        if (id <= 0) {
            return Response.error(200, 1001, "no user");
        }
        Map<String, Object> admins = state.table("room_admins");
        if (admins.containsKey(String.valueOf(id))) {
            return Response.error(200, 1202, "already an admin");
        }
        if (admins.size() >= adminLimit(state)) {
            return Response.error(200, 1201, "admin limit reached");
        }
        admins.put(String.valueOf(id), user(state, id));
        return Response.ok(new JSONObject());
    }

    static Response adminDel(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        if (state.table("room_admins").remove(String.valueOf(intParam(request, "id"))) == null) {
            return Response.error(200, 1203, "not an admin");
        }
        return Response.ok(new JSONObject());
    }

    /** A chat line: refused when empty or when the viewer is forbidden; else pushed to the room as "pub". */
    static Response chat(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        String liveId = text(request, "liveid");
        String content = text(request, "content");
        if (liveId.isEmpty() || content.trim().isEmpty()) {
            return Response.error(200, 1001, "empty message");
        }
        int from = viewer(state);
        if (state.table("room_forbidden").containsKey(liveId + ":" + from)) {
            return Response.error(200, 1301, "you may not chat in this room");
        }
        // "rcv" names the sender, whose client already shows the line and drops its echo (MessageParser).
        JSONObject message = new JSONObject().put("tp", "pub").put("c", content).put("rcv", from)
                .put("from", pushUser(state, from)).put("to", intParam(request, "to"));
        push(state, liveId, message);
        return Response.ok(new JSONObject());
    }

    private static JSONObject gift(ServerState state, int giftId) throws Exception {
        Object gift = state.table("room_gifts").get(String.valueOf(giftId));
        return gift == null ? null : new JSONObject(gift.toString());
    }

    /**
     * A gift: refused for an unknown gift or number; else pushed to the room as a "pub" message
     * that carries the gift ("gift": id, name, gold, point, count, seq, gt).
     */
    static Response sendGift(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        JSONObject gift = gift(state, intParam(request, "gift_id"));
        if (gift == null) {
            return Response.error(200, 20001, "gift not available");
        }
        pushGift(request, state, gift, intParam(request, "rcv"));
        return Response.ok(new JSONObject());
    }

    /** A paid gift (GiftEndpoints' /api/gift/send) to rcv shown in its room as a "pub" message; none without a room. */
    static void pushGift(Request request, ServerState state, JSONObject gift, int rcv) throws Exception {
        String liveId = text(request, "liveid");
        int number = intParam(request, "number");
        if (number <= 0 || liveId.isEmpty()) {
            return;
        }
        gift.put("seq", intParam(request, "seq")).put("repeat", intParam(request, "repeat"))
                .put("count", number).put("point", gift.optInt("gold") * number).put("gt", intParam(request, "gt"));
        JSONObject message = new JSONObject().put("tp", "pub")
                .put("c", "sent " + gift.optString("name"))
                .put("from", pushUser(state, viewer(state)))
                .put("gift", gift);
        if (rcv > 0) {
            message.put("g_to", pushUser(state, rcv));
        }
        push(state, liveId, message);
    }

    static Response comboEnd(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        if (text(request, "combo_code").isEmpty()) {
            return Response.error(200, 1001, "no combo");
        }
        return Response.ok(new JSONObject());
    }

    static Response freeStar(Request request, ServerState state) throws Exception {
        return sendGift(request, state);
    }

    static Response forbidChat(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        String key = text(request, "liveid") + ":" + intParam(request, "uid");
        if (intParam(request, "forbid") == 1) {
            state.table("room_forbidden").put(key, Boolean.TRUE);
        } else {
            state.table("room_forbidden").remove(key);
        }
        return Response.ok(new JSONObject());
    }

    static Response kick(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        int uid = intParam(request, "uid");
        if (uid <= 0) {
            return Response.error(200, 1001, "no user");
        }
        state.table("room_kicked").put(text(request, "liveid") + ":" + uid, Boolean.TRUE);
        return Response.ok(new JSONObject());
    }

    /** Sets the room's password, or removes it when empty; only digits, at most 6, are taken. */
    static Response setRoomPassword(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        String liveId = text(request, "liveid");
        String password = text(request, "password");
        if (liveId.isEmpty()) {
            return Response.error(200, 1001, "no room");
        }
        if (password.isEmpty()) {
            state.table("room_passwords").remove(liveId);
        } else if (!password.matches("\\d{1,6}")) {
            return Response.error(200, 1002, "the password must be up to 6 digits");
        } else {
            state.table("room_passwords").put(liveId, password);
        }
        return Response.ok(new JSONObject());
    }

    static Response report(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        Map<String, Object> reports = state.table("room_reports");
        synchronized (reports) {
            reports.put(String.valueOf(reports.size()), new JSONObject()
                    .put("path", request.path).put("liveid", text(request, "liveid")));
        }
        return Response.ok(new JSONObject());
    }

    /** The reasons offered for one kind of report ("type"); none when the server has none. */
    static Response reportReasons(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        Object reasons = state.table("report_reasons").get(text(request, "type"));
        return Response.ok(new JSONObject().put("reasons", reasons == null ? new JSONArray() : reasons));
    }

    /** A report of a user: kept when it names the user and a reason, else dm_error 1001. */
    static Response reportUser(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        if (intParam(request, "uid") <= 0 || text(request, "reason").trim().isEmpty()) {
            return Response.error(200, 1001, "missing user or reason");
        }
        Map<String, Object> reports = state.table("user_reports");
        synchronized (reports) {
            reports.put(String.valueOf(reports.size()), new JSONObject()
                    .put("id", text(request, "id")).put("uid", intParam(request, "uid"))
                    .put("reason", text(request, "reason")).put("type", intParam(request, "type"))
                    .put("source", text(request, "source")));
        }
        return Response.ok(new JSONObject());
    }

    /** A room as the app shows it: the room's record with its creator's user record and its link to share ("live"). */
    static Response liveInfo(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        Object room = state.table("rooms").get(text(request, "id"));
        if (room == null) {
            return Response.error(200, 1001, "room not found");
        }
        JSONObject live = new JSONObject(room.toString());
        live.put("creator", user(state, live.optInt("creator_id")));
        live.put("share_addr", request.baseUrl() + "/share/room?liveid=" + live.optString("id"));
        return Response.ok(new JSONObject().put("live", live));
    }

    /** The rooms to slide to from room "liveid": every other room, in one page. */
    static Response slipRooms(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        String current = text(request, "liveid");
        JSONArray rooms = new JSONArray();
        for (Map.Entry<String, Object> room : state.table("rooms").entrySet()) {
            if (!room.getKey().equals(current)) {
                JSONObject live = new JSONObject(room.getValue().toString());
                live.put("creator", user(state, live.optInt("creator_id")));
                rooms.put(live);
            }
        }
        return Response.ok(new JSONObject().put("data",
                new JSONObject().put("roomlist", rooms).put("has_next", false)));
    }

    /** The users in a room from "start", at most "count" of them, and how many are in it in all. */
    static Response liveUsers(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        Object members = state.table("room_members").get(text(request, "id"));
        JSONArray uids = members == null ? new JSONArray() : (JSONArray) members;
        int start = Math.max(0, intParam(request, "start"));
        int count = intParam(request, "count");
        JSONArray users = new JSONArray();
        for (int i = start; i < uids.length() && users.length() < count; i++) {
            users.put(user(state, uids.getInt(i)));
        }
        return Response.ok(new JSONObject().put("total", uids.length()).put("users", users));
    }

    /** The users who may not chat in a room. */
    static Response forbidList(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        String prefix = text(request, "id") + ":";
        JSONArray uids = new JSONArray();
        for (String key : state.table("room_forbidden").keySet()) {
            if (key.startsWith(prefix)) {
                uids.put(Integer.parseInt(key.substring(prefix.length())));
            }
        }
        return Response.ok(new JSONObject().put("forbid_uids", uids));
    }

    /** Takes a user off the mic seats of a room (every seat the user holds there). */
    static Response micOperate(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        String liveId = text(request, "liveid");
        int uid = intParam(request, "uid");
        if (liveId.isEmpty() || uid <= 0) {
            return Response.error(200, 1001, "no user");
        }
        boolean seated = state.table("room_seats").entrySet().removeIf(
                e -> e.getKey().startsWith(liveId + ":") && String.valueOf(uid).equals(String.valueOf(e.getValue())));
        if (!seated) {
            return Response.error(200, 1002, "the user is not on the mic");
        }
        ClubLinkEndpoints.pushSeats(state, liveId);
        return Response.ok(new JSONObject());
    }

    /** The viewer's own room, made (and kept in "rooms") on the first call. */
    static Response createLive(Request request, ServerState state) throws Exception {
        Response error = failed(state);
        if (error != null) {
            return error;
        }
        int uid = viewer(state);
        if (uid <= 0) {
            return Response.error(200, 10001, "please sign in first");
        }
        JSONObject creator = user(state, uid);
        Map<String, Object> rooms = state.table("rooms");
        JSONObject room = null;
        synchronized (rooms) {
            for (Object value : rooms.values()) {
                if (ServerState.row(value).optInt("creator_id") == uid) {
                    room = ServerState.row(value);
                }
            }
            if (room == null && !state.table("accounts").containsValue(String.valueOf(uid))) {
                return Response.error(200, 1100, "bind a phone first");
            }
            if (room == null && !creator.optBoolean("real_name")) {
                return Response.error(200, 1101, "verify your real name first");
            }
            if (room == null) {
                String id = String.valueOf(1000 + rooms.size());
                room = new JSONObject().put("id", id).put("name", creator.optString("nick") + "'s room")
                        .put("creator_id", uid).put("live_type", "audiolive");
                rooms.put(id, room);
            }
        }
        JSONObject answer = new JSONObject(room.toString());
        creator.remove("phone");
        creator.remove("real_name");
        answer.put("creator", creator);
        return Response.ok(answer);
    }

    /** The long connection's pushes numbered "since" and later, and the number to ask for next. */
    static Response pull(Request request, ServerState state) throws Exception {
        Map<String, Object> log = state.table("conn_messages");
        int since = Math.max(0, intParam(request, "since"));
        JSONArray messages = new JSONArray();
        int next = since;
        synchronized (RoomEndpoints.class) {
            while (log.containsKey(String.valueOf(next))) {
                messages.put(log.get(String.valueOf(next)));
                next++;
            }
        }
        return Response.ok(new JSONObject().put("msgs", messages).put("next", next));
    }
}
