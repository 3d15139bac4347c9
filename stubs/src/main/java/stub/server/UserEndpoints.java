// Replacement server (stands in for the app's backend on loopback): user and room search, head frames, lucky points.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Users live in table "users" (key: uid, value: the user's JSON as the app's UserModel reads it),
 * rooms in table "rooms" (key: live id, value: JSON with id, show_id, name, creator uid
 * "creator_id", online_users), follows in table "follows" (key "viewerUid:targetUid").
 * <ul>
 * <li>/api/user/search?keyword&start&count: users whose nick contains the keyword or whose id is
 * the keyword, ordered by id, one page; each with the viewer's relation and live_id, the first room
 * the user made (every room kept is live), else empty.</li>
 * <li>/api/public_live/live_list?channel_id: the rooms the channel plays (those it made), as {id}.</li>
 * <li>/api/live/search?keyword&start&count: rooms whose name contains the keyword or whose shown
 * number is the keyword, ordered by id, one page, with the creator's user JSON.</li>
 * </ul>
 * Flag "search_error" answers HTTP 500 with dm_error 500; an empty keyword answers dm_error 1001.
 * <ul>
 * <li>/api/user/verify/get_user_headframe?uid: the frames the user owns (table "head_frames", key
 * uid, value a JSONArray of frames with id, name, url, dy_url, expire_at_str, title), each marked
 * is_selected when it is the user's chosen frame (table "head_frame_selected", key uid).</li>
 * <li>/api/user/info/head_frame_select?uid&amp;headframe_id: chooses a frame the user owns (or 0, no
 * frame); a frame the user does not own answers dm_error 1016.</li>
 * <li>/api/user/verify/select?uid&amp;id: the medal the user shows (table "verify_selected", key uid;
 * -1 the default, no medal).</li>
 * <li>/api/bubble/luck_point?uid: the user's lucky points (table "lucky_points", key uid), how many
 * hoes they buy ({@value #POINTS_PER_HOE} points each) and the rule text.</li>
 * <li>/api/bubble/exchange?uid: turns the points into hoes (table "hoes", key uid) and answers the
 * points left; with too few points it answers dm_error 1101.</li>
 * <li>/api/gift_exchange/decorate_config?uid: the decorations on offer (table "decorates", key
 * "list", a JSONArray with id, decorate_name, url, duration, exc_num, exc_gift_name), each
 * is_can_exchange when the user holds exc_num of that gift (table "gift_stock", key "uid:gift").</li>
 * <li>/api/gift_exchange/exchange?uid&amp;decorate_id: takes the gifts and answers success, or
 * dm_error 1102 when the user holds too few.</li>
 * </ul>
 * The signed-in user of these four is the "uid" parameter when the request has one, else flag "uid".
 */
public final class UserEndpoints {

    private UserEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("*", "/api/user/search", UserEndpoints::searchUsers);
        routes.add("*", "/api/live/search", UserEndpoints::searchRooms);
        routes.add("*", "/api/public_live/live_list", (r, s) -> Response.ok(new JSONObject()
                .put("live_list", liveRooms(s, intParam(r, "channel_id", 0)))));
        routes.add("*", "/api/user/verify/get_user_headframe", UserEndpoints::headFrames);
        routes.add("*", "/api/user/info/head_frame_select", UserEndpoints::selectHeadFrame);
        routes.add("*", "/api/user/verify/select", UserEndpoints::selectVerify);
        routes.add("*", "/api/bubble/luck_point", UserEndpoints::luckyPoint);
        routes.add("*", "/api/bubble/exchange", UserEndpoints::exchangeLuckyPoint);
        routes.add("*", "/api/gift_exchange/decorate_config", UserEndpoints::decorateConfig);
        routes.add("*", "/api/gift_exchange/exchange", UserEndpoints::exchangeDecorate);
        routes.add("*", "/api/user/relation/fans", (r, s) -> relationList(r, s, "fans"));
        routes.add("*", "/api/user/relation/followings", (r, s) -> relationList(r, s, "followings"));
        routes.add("*", "/api/user/relation/mutual", (r, s) -> relationList(r, s, "mutual"));
        routes.add("*", "/api/user/black", UserEndpoints::black);
        routes.add("*", "/api/user/delblack", UserEndpoints::deleteBlack);
        routes.add("*", "/api/user/blacklist", UserEndpoints::blackList);
        routes.add("*", "/api/user/blackstat", UserEndpoints::blackState);
        routes.add("*", "/notify/stat", UserEndpoints::notifyState);
        routes.add("*", "/notify/switch", UserEndpoints::notifySwitch);
        routes.add("*", "/api/user/profile/get_pics", UserEndpoints::albumPictures);
        routes.add("*", "/api/user/profile/add_pic", (r, s) -> changeAlbum(r, s, "add"));
        routes.add("*", "/api/user/profile/update_pic", (r, s) -> changeAlbum(r, s, "update"));
        routes.add("*", "/api/user/profile/del_pic", (r, s) -> changeAlbum(r, s, "delete"));
        routes.add("*", "/api/user/info", UserEndpoints::userInfo);
        routes.add("*", "/api/user/relation/relation", UserEndpoints::relation);
        routes.add("*", "/api/user/relation/follow", UserEndpoints::follow);
        routes.add("*", "/api/user/relation/unfollow", UserEndpoints::unfollow);
        routes.add("*", "/api/user/relation/numrelations", UserEndpoints::relationNumbers);
        routes.add("GET", "/api/user/intimate_config_get", UserEndpoints::intimateFriends);
        routes.add("*", "/api/user/intimate_exp_get", UserEndpoints::intimateValue);
        routes.add("*", "/api/user/get_visitor_num", (r, s) -> visitorNumber(r, s, false));
        routes.add("GET", "/api/user/not_view_visitor_num", (r, s) -> visitorNumber(r, s, true));
        routes.add("GET", "/api/resource/rank", (r, s) -> levelIcons(r, s, "rank_levels"));
        routes.add("GET", "/api/resource/charm_rank", (r, s) -> levelIcons(r, s, "charm_levels"));
        routes.add("*", "/api/user/super_admin/check", UserEndpoints::superAdminCheck);
        routes.add("*", "/notify/block", UserEndpoints::notifyBlock);
    }

    /**
     * /api/resource/rank and /api/resource/charm_rank?version: the user level and charm level icons
     * (tables "rank_levels" and "charm_levels", key level, value {level, blk, glk} with blk and glk
     * file names in table "resource_files"), each icon as its file's address on this server. The
     * version is the number of levels; a caller that already holds it gets no resources.
     */
    static Response levelIcons(Request request, ServerState state, String table) throws Exception {
        java.util.TreeMap<Integer, JSONObject> levels = new java.util.TreeMap<>();
        for (Object value : state.table(table).values()) {
            JSONObject level = new JSONObject(value.toString());
            levels.put(level.getInt("level"), level);
        }
        String files = "http://" + request.header("Host") + "/api/resource/file?name=";
        JSONArray resources = new JSONArray();
        for (JSONObject level : levels.values()) {
            resources.put(new JSONObject().put("level", level.getInt("level"))
                    .put("blk", files + level.optString("blk")).put("glk", files + level.optString("glk")));
        }
        JSONObject answer = new JSONObject().put("version", levels.size());
        if (!String.valueOf(levels.size()).equals(request.param("version"))) {
            answer.put("resources", resources);
        }
        return Response.ok(answer);
    }

    /**
     * /api/user/super_admin/check: whether the signed-in user (flag "uid") is in table "super_admins"
     * (key uid, value {log_flag}), as is_super 1 or 0, with that record's log_flag.
     */
    static Response superAdminCheck(Request request, ServerState state) throws Exception {
        Object admin = state.table("super_admins").get(String.valueOf(state.flags.get("uid")));
        return Response.ok(new JSONObject().put("is_super", admin == null ? 0 : 1)
                .put("log_flag", admin == null ? 0 : new JSONObject(admin.toString()).optInt("log_flag")));
    }

    /**
     * /notify/block?id: the signed-in user mutes the notices of user id (table "notify_blocks", key
     * "viewerUid:id"); a missing id answers dm_error 1001.
     */
    static Response notifyBlock(Request request, ServerState state) throws Exception {
        String id = request.param("id");
        if (id == null || id.trim().isEmpty()) {
            return Response.error(200, 1001, "missing id");
        }
        state.table("notify_blocks").put(state.flags.get("uid") + ":" + id.trim(), System.currentTimeMillis());
        return Response.ok(new JSONObject());
    }

    /**
     * /api/user/info?id: the user's JSON (table "users") as {user}; an unknown id answers dm_error 1002.
     * Flag "user_info_error" answers HTTP 500 with dm_error 500.
     */
    static Response userInfo(Request request, ServerState state) throws Exception {
        if (state.flag("user_info_error")) {
            return Response.error(500, 500, "user info unavailable");
        }
        Object user = state.table("users").get(String.valueOf(intParam(request, "id", 0)));
        if (user == null) {
            return Response.error(200, 1002, "no such user");
        }
        return Response.ok(new JSONObject().put("user", new JSONObject(user.toString())));
    }

    /** The signed-in user's (flag "uid") relation to uid other, as UserRelationModel names it. */
    private static String relationTo(ServerState state, int other) {
        String viewer = state.flags.get("uid");
        if (String.valueOf(other).equals(viewer)) {
            return "self";
        }
        Map<String, Object> follows = state.table("follows");
        boolean following = follows.containsKey(viewer + ":" + other);
        boolean follower = follows.containsKey(other + ":" + viewer);
        return following && follower ? "mutual" : following ? "following" : follower ? "befollow" : "null";
    }

    /** /api/user/relation/relation?id: {relation} of the signed-in user to id. */
    static Response relation(Request request, ServerState state) throws Exception {
        int id = intParam(request, "id", 0);
        if (id == 0) {
            return Response.error(200, 1001, "missing id");
        }
        return Response.ok(new JSONObject().put("relation", relationTo(state, id)));
    }

    /**
     * /api/user/relation/follow?id: the signed-in user follows id (table "follows") and gets the new
     * {relation}; following oneself, an unknown user or one who blocked the signed-in user answers
     * dm_error 1001, 1002 or 1003. /api/user/relation/unfollow?id stops following.
     */
    static Response follow(Request request, ServerState state) throws Exception {
        String viewer = state.flags.get("uid");
        int id = intParam(request, "id", 0);
        if (id == 0 || String.valueOf(id).equals(viewer)) {
            return Response.error(200, 1001, "cannot follow this user");
        }
        if (!state.table("users").containsKey(String.valueOf(id))) {
            return Response.error(200, 1002, "no such user");
        }
        if (state.table("blacks").containsKey(id + ":" + viewer)) {
            return Response.error(200, 1003, "this user blocked you");
        }
        state.table("follows").put(viewer + ":" + id, System.currentTimeMillis());
        return Response.ok(new JSONObject().put("relation", relationTo(state, id)));
    }

    static Response unfollow(Request request, ServerState state) throws Exception {
        int id = intParam(request, "id", 0);
        if (id == 0) {
            return Response.error(200, 1001, "missing id");
        }
        state.table("follows").remove(state.flags.get("uid") + ":" + id);
        return Response.ok(new JSONObject());
    }

    /** /api/user/relation/numrelations?id: how many users id follows, follow id, and both. */
    static Response relationNumbers(Request request, ServerState state) throws Exception {
        String id = String.valueOf(intParam(request, "id", 0));
        Map<String, Object> follows = state.table("follows");
        int followings = 0;
        int followers = 0;
        int mutuals = 0;
        for (String key : follows.keySet()) {
            String[] pair = key.split(":");
            if (pair.length != 2 || pair[0].equals(pair[1])) {
                continue;
            }
            if (pair[0].equals(id)) {
                followings++;
                mutuals += follows.containsKey(pair[1] + ":" + id) ? 1 : 0;
            } else if (pair[1].equals(id)) {
                followers++;
            }
        }
        return Response.ok(new JSONObject().put("num_followings", followings)
                .put("num_followers", followers).put("num_mutuals", mutuals));
    }

    /**
     * Intimate friends live in table "intimates", key "uidA:uidB" (either order), value a JSONObject
     * {level, name, type, create, exp, percent, show, style_icon, style_colors, style_bg,
     * style_stick}. /api/user/intimate_config_get?req_uid&amp;want_all: the user's intimate friends
     * (by friend uid) with each friend's nick, portrait and gender from table "users", as "show"
     * (those marked show, lit up on the profile) and, with want_all true, "all".
     */
    static Response intimateFriends(Request request, ServerState state) throws Exception {
        String uid = String.valueOf(intParam(request, "req_uid", 0));
        java.util.TreeMap<Integer, JSONObject> friends = new java.util.TreeMap<>();
        for (Map.Entry<String, Object> e : state.table("intimates").entrySet()) {
            String[] pair = e.getKey().split(":");
            if (pair.length != 2 || !(pair[0].equals(uid) || pair[1].equals(uid))) {
                continue;
            }
            String other = pair[0].equals(uid) ? pair[1] : pair[0];
            JSONObject record = new JSONObject(e.getValue().toString());
            Object stored = state.table("users").get(other);
            JSONObject user = stored == null ? new JSONObject() : new JSONObject(stored.toString());
            JSONObject friend = new JSONObject()
                    .put("uid", Integer.parseInt(other))
                    .put("name", user.optString("nick"))
                    .put("portrait", user.optString("portrait"))
                    .put("sex", user.optInt("gender"))
                    .put("itm_level", record.optInt("level"))
                    .put("itm_name", record.optString("name"))
                    .put("itm_create", record.optLong("create"))
                    .put("itm_type", record.optInt("type"))
                    .put("style_icon", record.optString("style_icon"))
                    .put("style_colors", record.optJSONArray("style_colors") == null ? new JSONArray() : record.optJSONArray("style_colors"))
                    .put("style_bg", record.optString("style_bg"))
                    .put("style_stick", record.optString("style_stick"))
                    .put("show", record.optBoolean("show"));
            friends.put(Integer.parseInt(other), friend);
        }
        JSONArray shown = new JSONArray();
        JSONArray all = new JSONArray();
        for (JSONObject friend : friends.values()) {
            boolean show = (Boolean) friend.remove("show");
            if (show) {
                shown.put(friend);
            }
            all.put(friend);
        }
        JSONObject data = new JSONObject().put("show", shown);
        if ("true".equals(request.param("want_all")) || "1".equals(request.param("want_all"))) {
            data.put("all", all);
        }
        return Response.ok(new JSONObject().put("data", data));
    }

    /** /api/user/intimate_exp_get?uid1&amp;uid2: {data: {text, exp, percent}} of the two users' intimacy (zero when none). */
    static Response intimateValue(Request request, ServerState state) throws Exception {
        String a = String.valueOf(intParam(request, "uid1", 0));
        String b = String.valueOf(intParam(request, "uid2", 0));
        Object stored = state.table("intimates").get(a + ":" + b);
        if (stored == null) {
            stored = state.table("intimates").get(b + ":" + a);
        }
        JSONObject record = stored == null ? new JSONObject() : new JSONObject(stored.toString());
        return Response.ok(new JSONObject().put("data", new JSONObject().put("text", record.optString("name"))
                .put("exp", record.optInt("exp")).put("percent", record.optInt("percent"))));
    }

    /**
     * Visits live in table "visitors", key "hostUid:visitorUid", value a JSONObject {time, viewed}.
     * /api/user/get_visitor_num: how many users visited the signed-in user; not_view_visitor_num?uid:
     * how many visits to uid the host has not looked at yet. Both as {data: {num}}.
     */
    static Response visitorNumber(Request request, ServerState state, boolean unviewedOnly) throws Exception {
        String host = viewer(request, state);
        int num = 0;
        for (Map.Entry<String, Object> e : state.table("visitors").entrySet()) {
            if (e.getKey().startsWith(host + ":")
                    && (!unviewedOnly || !new JSONObject(e.getValue().toString()).optBoolean("viewed"))) {
                num++;
            }
        }
        return Response.ok(new JSONObject().put("data", new JSONObject().put("num", num)));
    }

    /**
     * /api/user/profile/get_pics?userid: the user's album (table "albums", key uid, a JSONArray of
     * {pic, state}; state 0 in review, 1 passed), in order.
     */
    static Response albumPictures(Request request, ServerState state) throws Exception {
        return Response.ok(new JSONObject().put("pics", album(state, request.param("userid"))));
    }

    /**
     * add_pic?uid&amp;pic&amp;pos inserts the photo at pos, update_pic replaces the one at pos (both
     * in review, state 0, which they answer), del_pic?uid&amp;pos removes it. A pos outside the
     * album or a missing pic answers dm_error 1001.
     */
    static Response changeAlbum(Request request, ServerState state, String change) throws Exception {
        String uid = request.param("uid");
        JSONArray pics = album(state, uid);
        int pos = intParam(request, "pos", -1);
        String pic = request.param("pic");
        int limit = "add".equals(change) ? pics.length() : pics.length() - 1;
        if (pos < 0 || pos > limit || (!"delete".equals(change) && (pic == null || pic.isEmpty()))) {
            return Response.error(200, 1001, "bad album change");
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < pics.length(); i++) {
            list.add(pics.get(i));
        }
        JSONObject item = new JSONObject().put("pic", pic).put("state", 0);
        if ("add".equals(change)) {
            list.add(pos, item);
        } else if ("update".equals(change)) {
            list.set(pos, item);
        } else {
            list.remove(pos);
        }
        state.table("albums").put(uid, new JSONArray(list));
        return Response.ok("delete".equals(change) ? new JSONObject() : new JSONObject().put("state", 0));
    }

    private static JSONArray album(ServerState state, String uid) {
        Object stored = state.table("albums").get(uid);
        return stored instanceof JSONArray ? (JSONArray) stored : new JSONArray();
    }

    /** /notify/stat: the signed-in user's push switch (table "notify_switch", key uid), "on" unless set. */
    static Response notifyState(Request request, ServerState state) throws Exception {
        Object stat = state.table("notify_switch").get(state.flags.get("uid"));
        return Response.ok(new JSONObject().put("stat", stat == null ? "on" : stat));
    }

    /** /notify/switch?action=on|off: sets the push switch; another action answers dm_error 1001. */
    static Response notifySwitch(Request request, ServerState state) throws Exception {
        String action = request.param("action");
        if (!"on".equals(action) && !"off".equals(action)) {
            return Response.error(200, 1001, "bad action");
        }
        state.table("notify_switch").put(state.flags.get("uid"), action);
        return Response.ok(new JSONObject());
    }

    /**
     * /api/user/relation/{fans,followings,mutual}?id&start&count: one page (ordered by uid) of the
     * users who follow user id, whom id follows, or both, each with its relation to id, and the
     * total; flag "relation_error" answers HTTP 500.
     */
    static Response relationList(Request request, ServerState state, String kind) throws Exception {
        if (state.flag("relation_error")) {
            return Response.error(500, 500, "relation list unavailable");
        }
        int id = intParam(request, "id", 0);
        Map<String, Object> follows = state.table("follows");
        List<JSONObject> found = new ArrayList<>();
        List<String> relations = new ArrayList<>();
        for (Object value : state.table("users").values()) {
            JSONObject user = ServerState.row(value);
            int other = user.optInt("id");
            boolean follower = follows.containsKey(other + ":" + id);
            boolean following = follows.containsKey(id + ":" + other);
            boolean wanted = "fans".equals(kind) ? follower : "followings".equals(kind) ? following : follower && following;
            if (wanted && other != id) {
                found.add(user);
            }
        }
        found.sort((a, b) -> Integer.compare(a.optInt("id"), b.optInt("id")));
        JSONArray users = new JSONArray();
        for (JSONObject user : page(found, request)) {
            int other = user.optInt("id");
            boolean follower = follows.containsKey(other + ":" + id);
            boolean following = follows.containsKey(id + ":" + other);
            String relation = follower && following ? "mutual" : following ? "following" : follower ? "befollow" : "null";
            users.put(new JSONObject().put("user", user).put("relation", relation));
        }
        return Response.ok(new JSONObject().put("total", found.size()).put("users", users));
    }

    /**
     * /api/user/black?id=[uids]: the signed-in user (flag "uid") blocks these users (table
     * "blacks", key "viewerUid:targetUid") and stops following them; /api/user/delblack?id=[uids]
     * unblocks them. A missing id answers dm_error 1001.
     */
    static Response black(Request request, ServerState state) throws Exception {
        List<String> ids = idList(request.param("id"));
        if (ids.isEmpty()) {
            return Response.error(200, 1001, "missing id");
        }
        String viewer = state.flags.get("uid");
        for (String id : ids) {
            state.table("blacks").put(viewer + ":" + id, System.currentTimeMillis());
            state.table("follows").remove(viewer + ":" + id);
        }
        return Response.ok(new JSONObject());
    }

    static Response deleteBlack(Request request, ServerState state) throws Exception {
        List<String> ids = idList(request.param("id"));
        if (ids.isEmpty()) {
            return Response.error(200, 1001, "missing id");
        }
        String viewer = state.flags.get("uid");
        for (String id : ids) {
            state.table("blacks").remove(viewer + ":" + id);
        }
        return Response.ok(new JSONObject());
    }

    /** /api/user/blacklist?start&count: the users the signed-in user blocked, one page by uid, and the total. */
    static Response blackList(Request request, ServerState state) throws Exception {
        String prefix = state.flags.get("uid") + ":";
        List<JSONObject> found = new ArrayList<>();
        for (String key : state.table("blacks").keySet()) {
            if (key.startsWith(prefix)) {
                Object user = state.table("users").get(key.substring(prefix.length()));
                found.add(user != null ? ServerState.row(user)
                        : new JSONObject().put("id", Integer.parseInt(key.substring(prefix.length()))));
            }
        }
        found.sort((a, b) -> Integer.compare(a.optInt("id"), b.optInt("id")));
        JSONArray users = new JSONArray();
        for (JSONObject user : page(found, request)) {
            users.put(user);
        }
        return Response.ok(new JSONObject().put("total", found.size()).put("users", users));
    }

    /** /api/user/blackstat?ids=a,b: per uid "normal", "blacklist" (blocked by me), "defriend" or "mutual". */
    static Response blackState(Request request, ServerState state) throws Exception {
        String viewer = state.flags.get("uid");
        Map<String, Object> blacks = state.table("blacks");
        JSONArray list = new JSONArray();
        for (String id : idList(request.param("ids"))) {
            boolean mine = blacks.containsKey(viewer + ":" + id);
            boolean theirs = blacks.containsKey(id + ":" + viewer);
            list.put(new JSONObject().put("state", mine && theirs ? "mutual" : mine ? "blacklist" : theirs ? "defriend" : "normal"));
        }
        return Response.ok(new JSONObject().put("user", list));
    }

    /** The uids of a parameter written as "[1, 2]" or "1,2". */
    private static List<String> idList(String value) {
        List<String> ids = new ArrayList<>();
        if (value != null) {
            for (String part : value.replaceAll("[\\[\\]\\s]", "").split(",")) {
                if (!part.isEmpty()) {
                    ids.add(part);
                }
            }
        }
        return ids;
    }

    static final int POINTS_PER_HOE = 10;

    static Response headFrames(Request request, ServerState state) throws Exception {
        String uid = viewer(request, state);
        Object owned = state.table("head_frames").get(uid);
        int selected = intValue(state.table("head_frame_selected").get(uid));
        JSONArray frames = new JSONArray();
        if (owned instanceof JSONArray) {
            JSONArray list = (JSONArray) owned;
            for (int i = 0; i < list.length(); i++) {
                JSONObject frame = new JSONObject(list.getJSONObject(i).toString());
                frame.put("is_selected", frame.optInt("id") == selected);
                frames.put(frame);
            }
        }
        return Response.ok(new JSONObject().put("head_frame", frames));
    }

    static Response selectVerify(Request request, ServerState state) throws Exception {
        state.table("verify_selected").put(viewer(request, state), String.valueOf(intParam(request, "id", -1)));
        return Response.ok(new JSONObject());
    }

    static Response selectHeadFrame(Request request, ServerState state) throws Exception {
        String uid = viewer(request, state);
        int id = intParam(request, "headframe_id", -1);
        Object owned = state.table("head_frames").get(uid);
        boolean owns = id == 0;
        if (owned instanceof JSONArray) {
            JSONArray list = (JSONArray) owned;
            for (int i = 0; i < list.length() && !owns; i++) {
                owns = list.getJSONObject(i).optInt("id") == id;
            }
        }
        if (!owns) {
            return Response.error(200, 1016, "head frame not owned");
        }
        state.table("head_frame_selected").put(uid, id);
        return Response.ok(new JSONObject());
    }

    static Response luckyPoint(Request request, ServerState state) throws Exception {
        return Response.ok(new JSONObject().put("data", pointData(state, viewer(request, state))));
    }

    static Response exchangeLuckyPoint(Request request, ServerState state) throws Exception {
        String uid = viewer(request, state);
        int point = intValue(state.table("lucky_points").get(uid));
        int hoes = point / POINTS_PER_HOE;
        if (hoes == 0) {
            return Response.error(200, 1101, "not enough lucky points");
        }
        state.table("lucky_points").put(uid, point - hoes * POINTS_PER_HOE);
        state.table("hoes").put(uid, intValue(state.table("hoes").get(uid)) + hoes);
        return Response.ok(new JSONObject().put("data", pointData(state, uid)));
    }

    static Response decorateConfig(Request request, ServerState state) throws Exception {
        String uid = viewer(request, state);
        JSONArray offered = new JSONArray();
        for (JSONObject decorate : decorates(state)) {
            JSONObject item = new JSONObject(decorate.toString());
            item.put("is_can_exchange", stock(state, uid, item) >= item.optInt("exc_num"));
            offered.put(item);
        }
        return Response.ok(new JSONObject().put("data", new JSONObject()
                .put("decorate_info", offered)
                .put("desc", "Exchange gifts you received for decorations")));
    }

    static Response exchangeDecorate(Request request, ServerState state) throws Exception {
        String uid = viewer(request, state);
        int id = intParam(request, "decorate_id", -1);
        for (JSONObject decorate : decorates(state)) {
            if (decorate.optInt("id") == id) {
                int held = stock(state, uid, decorate);
                if (held < decorate.optInt("exc_num")) {
                    return Response.error(200, 1102, "not enough gifts");
                }
                state.table("gift_stock").put(uid + ":" + decorate.optString("exc_gift_name"), held - decorate.optInt("exc_num"));
                return Response.ok(new JSONObject());
            }
        }
        return Response.error(200, 1103, "no such decoration");
    }

    private static List<JSONObject> decorates(ServerState state) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        Object stored = state.table("decorates").get("list");
        if (stored instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) stored).length(); i++) {
                list.add(((JSONArray) stored).getJSONObject(i));
            }
        }
        return list;
    }

    private static int stock(ServerState state, String uid, JSONObject decorate) {
        return intValue(state.table("gift_stock").get(uid + ":" + decorate.optString("exc_gift_name")));
    }

    private static JSONObject pointData(ServerState state, String uid) throws Exception {
        int point = intValue(state.table("lucky_points").get(uid));
        return new JSONObject()
                .put("point", point)
                .put("max_hoe", point / POINTS_PER_HOE)
                .put("description", POINTS_PER_HOE + " lucky points buy one hoe");
    }

    private static String viewer(Request request, ServerState state) {
        String uid = request.param("uid");
        return uid == null || uid.isEmpty() ? state.flags.get("uid") : uid;
    }

    private static int intValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Response searchUsers(Request request, ServerState state) throws Exception {
        Response refused = check(request, state);
        if (refused != null) {
            return refused;
        }
        String keyword = request.param("keyword").trim();
        String viewer = request.param("uid");
        List<JSONObject> found = new ArrayList<>();
        for (Object value : state.table("users").values()) {
            JSONObject user = ServerState.row(value);
            if (user.optString("nick").contains(keyword) || String.valueOf(user.optInt("id")).equals(keyword)) {
                found.add(user);
            }
        }
        found.sort((a, b) -> Integer.compare(a.optInt("id"), b.optInt("id")));
        JSONArray users = new JSONArray();
        for (JSONObject user : page(found, request)) {
            String relation = state.table("follows").containsKey(viewer + ":" + user.optInt("id")) ? "following" : "null";
            JSONArray rooms = liveRooms(state, user.optInt("id"));
            users.put(new JSONObject().put("user", user).put("relation", relation)
                    .put("live_id", rooms.length() == 0 ? "" : rooms.getJSONObject(0).getString("id")));
        }
        return Response.ok(new JSONObject().put("users", users).put("star_data", new JSONArray()));
    }

    static Response searchRooms(Request request, ServerState state) throws Exception {
        Response refused = check(request, state);
        if (refused != null) {
            return refused;
        }
        String keyword = request.param("keyword").trim();
        List<JSONObject> found = new ArrayList<>();
        for (Object value : state.table("rooms").values()) {
            JSONObject room = ServerState.row(value);
            if (room.optString("name").contains(keyword) || room.optString("show_id").equals(keyword)) {
                found.add(room);
            }
        }
        found.sort((a, b) -> a.optString("id").compareTo(b.optString("id")));
        Map<String, Object> users = state.table("users");
        JSONArray data = new JSONArray();
        for (JSONObject room : page(found, request)) {
            Object creator = users.get(String.valueOf(room.optInt("creator_id")));
            data.put(new JSONObject()
                    .put("id", room.optString("id"))
                    .put("show_id", room.optString("show_id"))
                    .put("name", room.optString("name"))
                    .put("online_users", room.optInt("online_users"))
                    .put("creator", creator == null ? JSONObject.NULL : ServerState.row(creator)));
        }
        return Response.ok(new JSONObject().put("data", data));
    }

    /** The rooms the user made, as {id}, in id order. */
    private static JSONArray liveRooms(ServerState state, int uid) throws Exception {
        java.util.TreeSet<String> ids = new java.util.TreeSet<>();
        for (Object value : state.table("rooms").values()) {
            JSONObject room = ServerState.row(value);
            if (room.optInt("creator_id") == uid) {
                ids.add(room.optString("id"));
            }
        }
        JSONArray rooms = new JSONArray();
        for (String id : ids) {
            rooms.put(new JSONObject().put("id", id));
        }
        return rooms;
    }

    private static Response check(Request request, ServerState state) {
        if (state.flag("search_error")) {
            return Response.error(500, 500, "search unavailable");
        }
        String keyword = request.param("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            return Response.error(200, 1001, "missing keyword");
        }
        return null;
    }

    private static List<JSONObject> page(List<JSONObject> all, Request request) {
        int start = intParam(request, "start", 0);
        int count = intParam(request, "count", 20);
        int from = Math.min(Math.max(start, 0), all.size());
        int to = Math.min(from + Math.max(count, 0), all.size());
        return all.subList(from, to);
    }

    private static int intParam(Request request, String name, int fallback) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
