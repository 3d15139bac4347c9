// Replacement server (stands in for the app's backend on loopback): private chat messages, third-party sign-in, session check.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Private chat between the signed-in user (flag "uid") and a peer. Messages are kept in state table
 * "messages" (msgid to JSON {msgid, seq_id, type, content, sender, receiver, create_time,
 * update_time, version_id, has_read, delete_flag}); msgid and version_id grow by one per message.
 * POST /api/message/send {content (JSON), nick, type, peer_id, seq_id} and POST /api/message/gift
 * {content, peer_id} store a message from the user to the peer (send answers {msg, refresh}).
 * GET /api/message/list {peer_id, msgid} answers the conversation's page (20) older than msgid
 * (0: the newest) with next_msgid (0 when no older message is left); GET /api/message/new
 * {peer_id, version_id} the messages newer than version_id. POST /api/message/read {peer_id}
 * marks the peer's messages to the user read. POST /api/message/report {msgid, chat_type,
 * report_type} keeps the report (table "message_reports"); report type 0 of chat type 0 also
 * blocks the sender (table "blacks", as the blacklist endpoints keep it). POST
 * /api/message/voice_read {msgid, peer_id, uid} keeps that uid played the voice message (table
 * "voice_reads"). Errors: 1001 not signed in, 1101 a bad request, 1201 an unknown message.
 * POST /api/user/account/third_login {platform, open_id, access_token} signs in the account kept
 * for platform:open_id (table "accounts", a new one the first time) like the phone sign-in; GET
 * /api/user/account/check_session {session} answers is_expire, true when table "sessions" does not
 * hold the session.
 * GET /api/user/intimate_get_option_one {uid1, uid2} answers the chat style of the pair: uid is
 * uid2 when table "intimates" holds the pair (0 otherwise), with the record's style_bg, bg_type,
 * chat_bubble_addr1/2 and chat_color1/2 and the pair's switches top, chat_bubble and chat_bg
 * (table "intimate_options", key "uid1:uid2"); POST /api/user/intimate_set_option_one {uid1,
 * uid2, update {top, chat_bubble, chat_bg}} and /api/user/intimate_set_top {uid1, uid2, istop}
 * set them.
 */
public final class ChatEndpoints {
    private static final int PAGE = 20;

    private ChatEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("POST", "/api/message/send", ChatEndpoints::send);
        routes.add("POST", "/api/message/gift", ChatEndpoints::gift);
        routes.add("GET", "/api/message/list", ChatEndpoints::list);
        routes.add("GET", "/api/message/new", ChatEndpoints::newer);
        routes.add("POST", "/api/message/read", ChatEndpoints::read);
        routes.add("POST", "/api/message/report", ChatEndpoints::report);
        routes.add("POST", "/api/message/voice_read", ChatEndpoints::voiceRead);
        routes.add("POST", "/api/user/account/third_login", ChatEndpoints::thirdLogin);
        routes.add("GET", "/api/user/account/check_session", ChatEndpoints::checkSession);
        routes.add("GET", "/api/user/intimate_get_option_one", ChatEndpoints::intimateOption);
        routes.add("POST", "/api/user/intimate_set_option_one", ChatEndpoints::setIntimateOption);
        routes.add("POST", "/api/user/intimate_set_top", ChatEndpoints::setIntimateTop);
    }

    static Response send(Request request, ServerState state) throws Exception {
        int uid = parseInt(state.flags.get("uid"));
        if (uid == 0) {
            return Response.error(200, 1001, "not signed in");
        }
        int peer = parseInt(request.param("peer_id"));
        JSONObject content = parseContent(request.param("content"));
        if (peer == 0 || content == null) {
            return Response.error(200, 1101, "bad request");
        }
        JSONObject msg = store(state, uid, peer, parseInt(request.param("type")), parseLong(request.param("seq_id")), content);
        JSONObject answer = new JSONObject().put("msgid", msg.getLong("msgid")).put("seq_id", msg.getLong("seq_id"))
                .put("update_time", msg.getLong("update_time")).put("version_id", msg.getLong("version_id"))
                .put("content", content);
        return Response.ok(new JSONObject().put("msg", answer).put("refresh", 0));
    }

    static Response gift(Request request, ServerState state) throws Exception {
        int uid = parseInt(state.flags.get("uid"));
        if (uid == 0) {
            return Response.error(200, 1001, "not signed in");
        }
        int peer = parseInt(request.param("peer_id"));
        JSONObject content = parseContent(request.param("content"));
        if (peer == 0 || content == null) {
            return Response.error(200, 1101, "bad request");
        }
        store(state, uid, peer, content.optInt("type"), 0L, content);
        return Response.ok(null);
    }

    static Response list(Request request, ServerState state) throws Exception {
        int uid = parseInt(state.flags.get("uid"));
        if (uid == 0) {
            return Response.error(200, 1001, "not signed in");
        }
        long before = parseLong(request.param("msgid"));
        List<JSONObject> older = conversation(state, uid, parseInt(request.param("peer_id")));
        older.removeIf(m -> before != 0 && m.optLong("msgid") >= before);
        older.sort((a, b) -> Long.compare(b.optLong("msgid"), a.optLong("msgid")));
        List<JSONObject> page = older.subList(0, Math.min(PAGE, older.size()));
        long next = older.size() > PAGE ? page.get(page.size() - 1).optLong("msgid") : 0L;
        return Response.ok(new JSONObject().put("msgs", new JSONArray(page)).put("next_msgid", next));
    }

    static Response newer(Request request, ServerState state) throws Exception {
        int uid = parseInt(state.flags.get("uid"));
        if (uid == 0) {
            return Response.error(200, 1001, "not signed in");
        }
        long version = parseLong(request.param("version_id"));
        List<JSONObject> msgs = conversation(state, uid, parseInt(request.param("peer_id")));
        msgs.removeIf(m -> m.optLong("version_id") <= version);
        msgs.sort((a, b) -> Long.compare(a.optLong("version_id"), b.optLong("version_id")));
        return Response.ok(new JSONObject().put("msgs", new JSONArray(msgs)).put("next_msgid", 0));
    }

    static Response read(Request request, ServerState state) throws Exception {
        int uid = parseInt(state.flags.get("uid"));
        if (uid == 0) {
            return Response.error(200, 1001, "not signed in");
        }
        int peer = parseInt(request.param("peer_id"));
        Map<String, Object> table = state.table("messages");
        for (JSONObject m : conversation(state, uid, peer)) {
            if (m.optInt("receiver") == uid) {
                table.put(String.valueOf(m.getLong("msgid")), m.put("has_read", 1).toString());
            }
        }
        return Response.ok(null);
    }

    static Response report(Request request, ServerState state) throws Exception {
        int uid = parseInt(state.flags.get("uid"));
        if (uid == 0) {
            return Response.error(200, 1001, "not signed in");
        }
        String msgid = request.param("msgid");
        Object stored = msgid == null ? null : state.table("messages").get(msgid.trim());
        if (stored == null) {
            return Response.error(200, 1201, "message not found");
        }
        JSONObject msg = new JSONObject(stored.toString());
        long chatType = parseLong(request.param("chat_type"));
        long reportType = parseLong(request.param("report_type"));
        state.table("message_reports").put(uid + ":" + msgid.trim(),
                new JSONObject().put("chat_type", chatType).put("report_type", reportType).toString());
        if (chatType == 0 && reportType == 0 && msg.optInt("sender") != uid) {
            state.table("blacks").put(uid + ":" + msg.optInt("sender"), System.currentTimeMillis());
        }
        return Response.ok(null);
    }

    static Response voiceRead(Request request, ServerState state) throws Exception {
        String msgid = request.param("msgid");
        if (msgid == null || state.table("messages").get(msgid.trim()) == null) {
            return Response.error(200, 1201, "message not found");
        }
        state.table("voice_reads").put(msgid.trim() + ":" + parseLong(request.param("uid")), System.currentTimeMillis());
        return Response.ok(null);
    }

    static Response thirdLogin(Request request, ServerState state) throws Exception {
        if (state.flag("login_error")) {
            return Response.error(500, 500, "account service unavailable");
        }
        String platform = request.param("platform");
        String openId = request.param("open_id");
        String token = request.param("access_token");
        if (platform == null || platform.isEmpty() || openId == null || openId.isEmpty() || token == null || token.isEmpty()) {
            return Response.error(200, 1101, "bad request");
        }
        return LoginEndpoints.signIn(state, platform + ":" + openId, 0, "");
    }

    static Response checkSession(Request request, ServerState state) throws Exception {
        String session = request.param("session");
        boolean expired = session == null || state.table("sessions").get(session) == null;
        return Response.ok(new JSONObject().put("is_expire", expired));
    }

    static Response intimateOption(Request request, ServerState state) throws Exception {
        int uid1 = parseInt(request.param("uid1"));
        int uid2 = parseInt(request.param("uid2"));
        Object stored = state.table("intimates").get(uid1 + ":" + uid2);
        if (stored == null) {
            stored = state.table("intimates").get(uid2 + ":" + uid1);
        }
        JSONObject record = stored == null ? new JSONObject() : new JSONObject(stored.toString());
        JSONObject options = options(state, uid1, uid2);
        JSONObject data = new JSONObject().put("uid", stored == null ? 0 : uid2)
                .put("top", options.optBoolean("top")).put("chat_bubble", options.optBoolean("chat_bubble"))
                .put("chat_bg", options.optBoolean("chat_bg")).put("chat_bg_addr", record.optString("style_bg"))
                .put("bg_type", record.optInt("bg_type"));
        for (String key : new String[]{"chat_bubble_addr1", "chat_bubble_addr2", "chat_color1", "chat_color2"}) {
            data.put(key, record.optString(key));
        }
        return Response.ok(new JSONObject().put("data", data));
    }

    static Response setIntimateOption(Request request, ServerState state) throws Exception {
        JSONObject body = request.json();
        JSONObject update = body == null ? null : body.optJSONObject("update");
        int uid1 = parseInt(request.param("uid1"));
        int uid2 = parseInt(request.param("uid2"));
        if (update == null || uid2 == 0) {
            return Response.error(200, 1101, "bad request");
        }
        JSONObject options = options(state, uid1, uid2).put("top", update.optBoolean("top"))
                .put("chat_bubble", update.optBoolean("chat_bubble")).put("chat_bg", update.optBoolean("chat_bg"));
        state.table("intimate_options").put(uid1 + ":" + uid2, options.toString());
        return Response.ok(null);
    }

    static Response setIntimateTop(Request request, ServerState state) throws Exception {
        int uid1 = parseInt(request.param("uid1"));
        int uid2 = parseInt(request.param("uid2"));
        if (uid2 == 0) {
            return Response.error(200, 1101, "bad request");
        }
        JSONObject options = options(state, uid1, uid2).put("top", Boolean.parseBoolean(request.param("istop")));
        state.table("intimate_options").put(uid1 + ":" + uid2, options.toString());
        return Response.ok(null);
    }

    private static JSONObject options(ServerState state, int uid1, int uid2) throws Exception {
        Object stored = state.table("intimate_options").get(uid1 + ":" + uid2);
        return stored == null ? new JSONObject() : new JSONObject(stored.toString());
    }

    private static synchronized JSONObject store(ServerState state, int sender, int receiver, int type, long seqId,
                                                 JSONObject content) throws Exception {
        Map<String, Object> table = state.table("messages");
        long msgid = table.size() + 1L;
        long now = System.currentTimeMillis();
        JSONObject msg = new JSONObject().put("msgid", msgid).put("seq_id", seqId).put("type", type)
                .put("content", content).put("sender", sender).put("receiver", receiver).put("create_time", now)
                .put("update_time", now).put("version_id", msgid).put("has_read", 0).put("delete_flag", 0);
        table.put(String.valueOf(msgid), msg.toString());
        return msg;
    }

    /** The messages between uid and peer, in no order. */
    private static List<JSONObject> conversation(ServerState state, int uid, int peer) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (Object value : state.table("messages").values()) {
            JSONObject m = new JSONObject(value.toString());
            int s = m.optInt("sender");
            int r = m.optInt("receiver");
            if ((s == uid && r == peer) || (s == peer && r == uid)) {
                out.add(m);
            }
        }
        return out;
    }

    private static JSONObject parseContent(String text) {
        try {
            return text == null ? null : new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0L : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
