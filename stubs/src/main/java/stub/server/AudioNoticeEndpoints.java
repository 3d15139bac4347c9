// Replacement server (stands in for the app's backend on loopback): the room notices of the share panel.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The two room notices: a user tells his fans that he is in a room, and a room is pushed to the users
 * who keep it as a favourite. The signed-in user is the "uid" parameter (an atom parameter of every
 * request), else flag "uid".
 * <ul>
 * <li>Fans of U: the users F with key "F:U" in table "follows". Favourites of room L: the users U with
 * key "U:L" in table "room_collects". Active ones: those now in a room (a uid in any JSONArray of table
 * "room_members").</li>
 * <li>Each notice has a daily allowance, flag "notice_daily_limit" (default {@value #DAILY_LIMIT}):
 * per sender for the fans notice, per room for the favourites push. Table "notice_sends" counts the
 * sends of a day (key "fans:U:date" or "favorite:L:date").</li>
 * <li>/api/live/notice/fans_info?uid and /api/live/notice/favorite_info?uid&amp;live_id: {data:
 * {all_fans, activity_fans, left}}.</li>
 * <li>/api/live/notice/notify_fans?uid&amp;live_id and /api/live/notice/push_favorites?uid&amp;live_id:
 * send the notice (table "notices", numbered from 0, each {kind, from, live_id, to: [uids]}) and answer
 * {sent}. No room id: dm_error 1001; nothing left today: dm_error 1201. Only the room's creator (its
 * "creator_id" in table "rooms") or an admin (table "room_admins") may push a known room: else 1202.</li>
 * </ul>
 * Flag "notice_error" answers HTTP 500 with dm_error 500.
 */
public final class AudioNoticeEndpoints {
    static final int DAILY_LIMIT = 3;

    private AudioNoticeEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("*", "/api/live/notice/fans_info", (r, s) -> info(r, s, false));
        routes.add("*", "/api/live/notice/favorite_info", (r, s) -> info(r, s, true));
        routes.add("*", "/api/live/notice/notify_fans", (r, s) -> send(r, s, false));
        routes.add("*", "/api/live/notice/push_favorites", (r, s) -> send(r, s, true));
    }

    static Response info(Request request, ServerState state, boolean favorite) throws Exception {
        if (state.flag("notice_error")) {
            return Response.error(500, 500, "notice unavailable");
        }
        String liveId = request.param("live_id");
        if (favorite && (liveId == null || liveId.isEmpty())) {
            return Response.error(200, 1001, "missing live_id");
        }
        List<String> reach = favorite ? favorites(state, liveId) : fans(state, viewer(request, state));
        int active = 0;
        for (String uid : reach) {
            if (inSomeRoom(state, uid)) {
                active++;
            }
        }
        int left = left(state, sendKey(request, state, favorite));
        return Response.ok(new JSONObject().put("data", new JSONObject().put("all_fans", reach.size())
                .put("activity_fans", active).put("left", left)));
    }

    static Response send(Request request, ServerState state, boolean favorite) throws Exception {
        if (state.flag("notice_error")) {
            return Response.error(500, 500, "notice unavailable");
        }
        String liveId = request.param("live_id");
        if (liveId == null || liveId.isEmpty()) {
            return Response.error(200, 1001, "missing live_id");
        }
        String viewer = viewer(request, state);
        if (favorite && !mayPush(state, viewer, liveId)) {
            return Response.error(200, 1202, "only the room's owner or a manager may push it");
        }
        String key = sendKey(request, state, favorite);
        Map<String, Object> sends = state.table("notice_sends");
        List<String> reach;
        synchronized (sends) {
            if (left(state, key) <= 0) {
                return Response.error(200, 1201, "no notices left today");
            }
            sends.put(key, count(sends.get(key)) + 1);
            reach = favorite ? favorites(state, liveId) : fans(state, viewer);
        }
        Map<String, Object> notices = state.table("notices");
        synchronized (notices) {
            notices.put(String.valueOf(notices.size()), new JSONObject().put("kind", favorite ? "favorite" : "fans")
                    .put("from", viewer).put("live_id", liveId).put("to", new JSONArray(reach)));
        }
        return Response.ok(new JSONObject().put("sent", reach.size()));
    }

    private static String viewer(Request request, ServerState state) {
        String uid = request.param("uid");
        return uid == null || uid.isEmpty() ? String.valueOf(state.flags.get("uid")) : uid;
    }

    private static String sendKey(Request request, ServerState state, boolean favorite) {
        String who = favorite ? request.param("live_id") : viewer(request, state);
        return (favorite ? "favorite:" : "fans:") + who + ":" + LocalDate.now();
    }

    private static int left(ServerState state, String key) {
        String limit = state.flags.get("notice_daily_limit");
        int allowed = limit == null ? DAILY_LIMIT : Integer.parseInt(limit);
        return Math.max(0, allowed - count(state.table("notice_sends").get(key)));
    }

    private static int count(Object value) {
        return value == null ? 0 : Integer.parseInt(value.toString());
    }

    private static List<String> fans(ServerState state, String uid) {
        List<String> out = new ArrayList<>();
        String suffix = ":" + uid;
        for (String key : state.table("follows").keySet()) {
            if (key.endsWith(suffix)) {
                out.add(key.substring(0, key.length() - suffix.length()));
            }
        }
        out.sort(null);
        return out;
    }

    private static List<String> favorites(ServerState state, String liveId) {
        List<String> out = new ArrayList<>();
        String suffix = ":" + liveId;
        for (String key : state.table("room_collects").keySet()) {
            if (key.endsWith(suffix)) {
                out.add(key.substring(0, key.length() - suffix.length()));
            }
        }
        out.sort(null);
        return out;
    }

    private static boolean inSomeRoom(ServerState state, String uid) throws Exception {
        for (Object members : state.table("room_members").values()) {
            JSONArray uids = members instanceof JSONArray ? (JSONArray) members : new JSONArray(members.toString());
            for (int i = 0; i < uids.length(); i++) {
                if (uid.equals(uids.optString(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean mayPush(ServerState state, String viewer, String liveId) throws Exception {
        Object room = state.table("rooms").get(liveId);
        if (room == null) {
            return true;
        }
        JSONObject json = ServerState.row(room);
        return viewer.equals(json.optString("creator_id")) || state.table("room_admins").containsKey(viewer);
    }
}
