// Replacement server (stands in for the app's backend on loopback): the home page's banners, labels and room lists.
package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home page. State:
 * <ul>
 * <li>table "banners": banner id to {id, type, pic, jmp_url, name}; GET /api/activity/banner_list?type
 * answers {banner_list} of that type, in id order;</li>
 * <li>table "feed_labels": tag id to {tagid, tag_name, invite_desc}; GET /api/link/fetch_label
 * answers {tags} in tag id order;</li>
 * <li>table "rooms" (as RoomEndpoints keeps it), each room may carry "tagid"; GET /api/link/room_all
 * {count, tagid, needtag, page from 1} answers one page of the rooms of that tag (tag 0: all) as
 * {has_more, lives, tags (only when needtag is 1)}, and HTTP 500 for the page named by flag "room_page_error";</li>
 * <li>GET /api/link/fetch_v2 {direction, sync_key, count, tagid} answers the room messages of that tag
 * (tag 0: all): direction 0 the rooms whose "sync_key" is above sync_key, otherwise those below it (all
 * when it is 0), at most count, each with its "share_desc" (else its name), as {has_more, expire_in 5, lives};</li>
 * <li>POST /api/link/share_v2 {liveid, share_desc, label_id} posts the room to the hall: its "share_desc" (and
 * "tagid", unless label_id is 0) is set (dm_error 1001 for an unknown room);</li>
 * <li>GET /api/live/homepage answers {lives: every room (with "before"/"after" sync keys: the rooms
 * whose "sync_key" is below/above them), past_view: the rooms the viewer entered
 * (RoomEndpoints' table "room_reports" of /api/live/enter_report), latest first, each once,
 * has_more 0, expire_in 0}.</li>
 * <li>the discovery tab: table "accompany_tags": tag id to {id, name}; GET /api/accompany/get_tag
 * answers {data: {tag_list}} in id order; table "accompanists": user id to {id, nick, gender,
 * portrait, birth, label, card_infos, tag_ids: [ids]}; POST /api/accompany/get_user_list {tag_id,
 * exclude: ids joined by commas} answers {data: {enable_card, hasmore, acc_list}} with the
 * accompanists of that tag (every one when the tag has none listed) less the excluded ones (at most flag
 * "accompany_page_size" of them, hasmore 1 when more are left, else all and hasmore 0), and as
 * enable_card the card types the page shows (the tag's "card_ids", or else every card type of those
 * accompanists).</li>
 * </ul>
 * Rooms carry their "creator" (table "users"). Flag "home_error" makes each answer dm_error 500.
 */
public final class HomeEndpoints {
    private HomeEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("*", "/api/activity/banner_list", HomeEndpoints::banners);
        routes.add("*", "/api/link/fetch_label", HomeEndpoints::labels);
        routes.add("*", "/api/link/room_all", HomeEndpoints::roomsByTag);
        routes.add("*", "/api/link/fetch_v2", HomeEndpoints::roomMessages);
        routes.add("POST", "/api/link/share_v2", HomeEndpoints::shareToHall);
        routes.add("*", "/api/live/homepage", HomeEndpoints::homeContent);
        routes.add("*", "/api/accompany/get_tag", HomeEndpoints::accompanyTags);
        routes.add("POST", "/api/accompany/get_user_list", HomeEndpoints::accompanists);
    }

    static Response banners(Request request, ServerState state) throws Exception {
        if (state.flag("home_error")) {
            return Response.error(200, 500, "home unavailable");
        }
        int type = number(request.param("type"), 0);
        JSONArray list = new JSONArray();
        for (Object banner : sorted(state.table("banners")).values()) {
            JSONObject item = new JSONObject(banner.toString());
            if (item.optInt("type") == type) {
                list.put(item);
            }
        }
        return Response.ok(new JSONObject().put("banner_list", list));
    }

    static Response labels(Request request, ServerState state) throws Exception {
        if (state.flag("home_error")) {
            return Response.error(200, 500, "home unavailable");
        }
        return Response.ok(new JSONObject().put("tags", tags(state)));
    }

    static Response roomsByTag(Request request, ServerState state) throws Exception {
        if (state.flag("home_error")) {
            return Response.error(200, 500, "home unavailable");
        }
        int count = Math.max(1, number(request.param("count"), 20));
        int tag = number(request.param("tagid"), 0);
        int page = Math.max(1, number(request.param("page"), 1));
        if (page == number(state.flags.get("room_page_error"), 0)) {
            return Response.error(500, 500, "rooms unavailable");
        }
        List<JSONObject> rooms = new ArrayList<>();
        for (JSONObject room : rooms(state)) {
            if (tag == 0 || room.optInt("tagid") == tag) {
                rooms.add(room);
            }
        }
        int from = Math.min(rooms.size(), (page - 1) * count);
        int to = Math.min(rooms.size(), from + count);
        JSONObject out = new JSONObject()
                .put("has_more", to < rooms.size() ? 1 : 0)
                .put("lives", new JSONArray(rooms.subList(from, to)));
        if (number(request.param("needtag"), 0) == 1) {
            out.put("tags", tags(state));
        }
        return Response.ok(out);
    }

    static Response roomMessages(Request request, ServerState state) throws Exception {
        if (state.flag("home_error")) {
            return Response.error(200, 500, "home unavailable");
        }
        int tag = number(request.param("tagid"), 0);
        int count = Math.max(1, number(request.param("count"), 20));
        boolean newer = number(request.param("direction"), 1) == 0;
        long syncKey = request.param("sync_key") == null || request.param("sync_key").isEmpty() ? 0 : Long.parseLong(request.param("sync_key").trim());
        JSONArray lives = new JSONArray();
        int matching = 0;
        for (JSONObject room : rooms(state)) {
            long key = room.optLong("sync_key");
            boolean inRange = newer ? key > syncKey : syncKey <= 0 || key < syncKey;
            if ((tag == 0 || room.optInt("tagid") == tag) && inRange && matching++ < count) {
                lives.put(room.put("share_desc", room.optString("share_desc", room.optString("name"))));
            }
        }
        return Response.ok(new JSONObject().put("has_more", matching > count ? 1 : 0).put("expire_in", 5).put("lives", lives));
    }

    static Response shareToHall(Request request, ServerState state) throws Exception {
        String id = String.valueOf(request.param("liveid"));
        JSONObject room = ServerState.row(state.table("rooms").get(id));
        if (room == null) {
            return Response.error(200, 1001, "no room");
        }
        int tag = number(request.param("label_id"), 0);
        state.table("rooms").put(id, (tag == 0 ? room : room.put("tagid", tag)).put("share_desc", request.param("share_desc")).toString());
        return Response.ok(new JSONObject());
    }

    static Response homeContent(Request request, ServerState state) throws Exception {
        if (state.flag("home_error")) {
            return Response.error(200, 500, "home unavailable");
        }
        Map<String, JSONObject> byId = new TreeMap<>();
        for (JSONObject room : rooms(state)) {
            byId.put(room.optString("id"), room);
        }
        long before = Long.parseLong(request.param("before") == null || request.param("before").isEmpty() ? "0" : request.param("before"));
        long after = Long.parseLong(request.param("after") == null || request.param("after").isEmpty() ? "0" : request.param("after"));
        JSONArray lives = new JSONArray();
        for (JSONObject room : byId.values()) {
            long key = room.optLong("sync_key");
            if ((before <= 0 || key < before) && (after <= 0 || key > after)) {
                // A home row shows who shares the room (its creator) and its line (its name).
                lives.put(new JSONObject(room.toString()).put("share_user", room.opt("creator"))
                        .put("share_desc", room.optString("share_desc", room.optString("name")))
                        .put("color", room.optString("color")));
            }
        }
        Map<String, Object> reports = state.table("room_reports");
        List<String> seen = new ArrayList<>();
        JSONArray pastView = new JSONArray();
        for (int i = reports.size() - 1; i >= 0; i--) {
            Object report = reports.get(String.valueOf(i));
            if (report == null) {
                continue;
            }
            JSONObject entry = new JSONObject(report.toString());
            String liveId = entry.optString("liveid");
            if (entry.optString("path").endsWith("enter_report") && byId.containsKey(liveId) && !seen.contains(liveId)) {
                seen.add(liveId);
                pastView.put(byId.get(liveId));
            }
        }
        return Response.ok(new JSONObject()
                .put("has_more", 0)
                .put("expire_in", 0)
                .put("lives", lives)
                .put("past_view", pastView));
    }

    static Response accompanyTags(Request request, ServerState state) throws Exception {
        if (state.flag("home_error")) {
            return Response.error(200, 500, "home unavailable");
        }
        JSONArray tags = new JSONArray();
        for (Object tag : sorted(state.table("accompany_tags")).values()) {
            tags.put(new JSONObject(tag.toString()));
        }
        return Response.ok(new JSONObject().put("data", new JSONObject().put("tag_list", tags)));
    }

    static Response accompanists(Request request, ServerState state) throws Exception {
        if (state.flag("home_error")) {
            return Response.error(200, 500, "home unavailable");
        }
        JSONObject body = request.json() != null ? request.json() : new JSONObject();
        int tag = body.optInt("tag_id");
        List<String> excluded = new ArrayList<>();
        for (String id : body.optString("exclude", "").split(",")) {
            excluded.add(id.trim());
        }
        JSONArray list = new JSONArray();
        for (Object value : sorted(state.table("accompanists")).values()) {
            JSONObject user = new JSONObject(value.toString());
            JSONArray tagIds = user.optJSONArray("tag_ids");
            boolean inTag = tagIds == null || tagIds.length() == 0;
            for (int i = 0; tagIds != null && i < tagIds.length(); i++) {
                inTag |= tagIds.optInt(i) == tag;
            }
            if (inTag && !excluded.contains(user.optString("id"))) {
                list.put(user);
            }
        }
        // flag "accompany_page_size": at most that many a page, hasmore 1 while more are left
        int size = number(state.flags.get("accompany_page_size"), Integer.MAX_VALUE);
        int more = list.length() > size ? 1 : 0;
        while (list.length() > size) {
            list.remove(list.length() - 1);
        }
        // the card types the tag's page shows: the tag's "card_ids", or else every card type of its accompanists
        JSONObject tagInfo = state.table("accompany_tags").get(String.valueOf(tag)) == null ? new JSONObject()
                : new JSONObject(state.table("accompany_tags").get(String.valueOf(tag)).toString());
        JSONArray enabled = tagInfo.optJSONArray("card_ids");
        if (enabled == null) {
            enabled = new JSONArray();
            List<Integer> seen = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONArray cards = list.getJSONObject(i).optJSONArray("card_infos");
                for (int c = 0; cards != null && c < cards.length(); c++) {
                    int id = cards.getJSONObject(c).optInt("top_id");
                    if (!seen.contains(id)) {
                        seen.add(id);
                        enabled.put(id);
                    }
                }
            }
        }
        return Response.ok(new JSONObject().put("data", new JSONObject()
                .put("enable_card", enabled).put("hasmore", more).put("acc_list", list)));
    }

    private static JSONArray tags(ServerState state) throws Exception {
        JSONArray tags = new JSONArray();
        for (Object label : sorted(state.table("feed_labels")).values()) {
            tags.put(new JSONObject(label.toString()));
        }
        return tags;
    }

    private static List<JSONObject> rooms(ServerState state) throws Exception {
        List<JSONObject> rooms = new ArrayList<>();
        for (Object value : sorted(state.table("rooms")).values()) {
            JSONObject live = new JSONObject(value.toString());
            live.put("creator", RoomEndpoints.user(state, live.optInt("creator_id")));
            rooms.add(live);
        }
        return rooms;
    }

    /** The table in key order, numeric keys by their value. */
    private static Map<String, Object> sorted(Map<String, Object> table) {
        Map<String, Object> sorted = new TreeMap<>((a, b) -> {
            try {
                return Long.compare(Long.parseLong(a), Long.parseLong(b));
            } catch (NumberFormatException e) {
                return a.compareTo(b);
            }
        });
        sorted.putAll(table);
        return sorted;
    }

    private static int number(String text, int fallback) {
        try {
            return text == null || text.isEmpty() ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
