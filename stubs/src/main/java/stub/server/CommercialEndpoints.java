// Replacement server (stands in for the app's backend on loopback): ID card certification and headline publishing.
package stub.server;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ID card certification and the headline publish dialog. The signed-in user is the "uid" parameter
 * when the request has one, else flag "uid".
 * <ul>
 * <li>GET /api/cert/taxes-get-detail: the user's certification from table "certification" (uid to
 * {status, reason, card_img_url_f, card_img_url_b, ...}; status 0 not submitted, 1 passed,
 * 2 rejected, 3 under review), answered as {data: {status, reason, example_card_img,
 * card_img_url_f, card_img_url_b}}; example_card_img is flag "cert_example_card_img".</li>
 * <li>POST /api/cert/taxes-save {card_img_url_f, card_img_url_b, card_type, card_source, img_from}:
 * submits both card images for review (status 3). A missing image answers dm_error 1001; a
 * certification that passed or is under review answers 1003 and changes nothing.</li>
 * <li>GET /api/face/ocrinfo: opens an OCR order "ocr-N" for the user in table "ocr_orders"
 * (order to uid) and answers {code 0, appid (flag "ocr_appid"), version, nonce, order_no, sign}.</li>
 * <li>GET /api/face/ocrresult?order_no: the recognised card of the order from table "ocr_results"
 * (order to {frontCrop, backCrop, frontWarnCode, backWarnCode, frontMultiWarning,
 * backMultiWarning}) as {code 0, data}. An order of another user or unknown answers code and
 * dm_error 2001, an order without a result yet 2002.</li>
 * <li>GET /api/headline/config: the publish config: gold (the wallet's "gold", as GiftEndpoints
 * keeps it), default_content (table "headline_texts", values in key order) and config (table
 * "headline_config", type to {type, price, hammer, luck_value}, in type order).</li>
 * <li>POST /api/headline/publish {type, count, content}: pays price x count from the wallet's
 * gold, gives hammer x count bubble hammers (table "bubble", as BubbleEndpoints keeps them) and
 * puts the headline on the headline wall (table "broadcasts", as HomeBroadcastEndpoints serves it:
 * kind "headline", the user as sender, love_level the type, love_num the count, love_content the
 * content); answers {gold} left. Empty content or a count outside 1..10 answers dm_error 1001, an unknown
 * type 1002, too little gold 1501; a refused publish changes nothing.</li>
 * </ul>
 */
public final class CommercialEndpoints {
    private static final int STATUS_NONE = 0;
    private static final int STATUS_PASSED = 1;
    private static final int STATUS_REVIEW = 3;

    private CommercialEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("*", "/api/cert/taxes-get-detail", CommercialEndpoints::certificationDetail);
        routes.add("POST", "/api/cert/taxes-save", CommercialEndpoints::saveCertification);
        routes.add("*", "/api/face/ocrinfo", CommercialEndpoints::ocrInfo);
        routes.add("*", "/api/face/ocrresult", CommercialEndpoints::ocrResult);
        routes.add("*", "/api/headline/config", CommercialEndpoints::headlineConfig);
        routes.add("POST", "/api/headline/publish", CommercialEndpoints::publishHeadline);
    }

    static Response certificationDetail(Request request, ServerState state) throws Exception {
        JSONObject cert = certification(state, viewer(request, state));
        String example = state.flags.get("cert_example_card_img");
        return Response.ok(new JSONObject().put("data", new JSONObject()
                .put("status", cert.optInt("status", STATUS_NONE))
                .put("reason", cert.optString("reason", ""))
                .put("example_card_img", example == null ? "" : example)
                .put("card_img_url_f", cert.optString("card_img_url_f", ""))
                .put("card_img_url_b", cert.optString("card_img_url_b", ""))));
    }

    static synchronized Response saveCertification(Request request, ServerState state) throws Exception {
        String uid = viewer(request, state);
        String front = request.param("card_img_url_f");
        String back = request.param("card_img_url_b");
        if (front == null || front.isEmpty() || back == null || back.isEmpty()) {
            return Response.error(200, 1001, "both sides of the card are required");
        }
        int status = certification(state, uid).optInt("status", STATUS_NONE);
        if (status == STATUS_PASSED || status == STATUS_REVIEW) {
            return Response.error(200, 1003, status == STATUS_PASSED ? "already certified" : "already under review");
        }
        state.table("certification").put(uid, new JSONObject()
                .put("status", STATUS_REVIEW).put("reason", "")
                .put("card_img_url_f", front).put("card_img_url_b", back)
                .put("card_type", parseInt(request.param("card_type")))
                .put("card_source", parseInt(request.param("card_source")))
                .put("img_from", parseInt(request.param("img_from"))).toString());
        return Response.ok(new JSONObject());
    }

    static Response ocrInfo(Request request, ServerState state) throws Exception {
        String uid = viewer(request, state);
        Map<String, Object> orders = state.table("ocr_orders");
        String order;
        synchronized (orders) {
            order = "ocr-" + (orders.size() + 1);
            orders.put(order, uid);
        }
        String appId = state.flags.get("ocr_appid");
        appId = appId == null ? "" : appId;
        String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
        return Response.ok(new JSONObject().put("code", 0).put("appid", appId).put("version", "1.0.0")
                .put("nonce", nonce).put("order_no", order)
                .put("sign", Integer.toHexString((appId + order + nonce + uid).hashCode())));
    }

    static Response ocrResult(Request request, ServerState state) throws Exception {
        String order = request.param("order_no");
        Object owner = order == null ? null : state.table("ocr_orders").get(order);
        if (owner == null || !owner.equals(viewer(request, state))) {
            return ocrError(2001, "unknown order " + order);
        }
        Object result = state.table("ocr_results").get(order);
        if (result == null) {
            return ocrError(2002, "the card of order " + order + " is not recognised yet");
        }
        return Response.ok(new JSONObject().put("code", 0).put("data", new JSONObject(result.toString())));
    }

    /** The OCR answers carry the error in code and error_msg besides the envelope's dm_error. */
    private static Response ocrError(int code, String message) throws Exception {
        return Response.json(200, new JSONObject().put("dm_error", code).put("code", code).put("error_msg", message));
    }

    static Response headlineConfig(Request request, ServerState state) throws Exception {
        JSONArray texts = new JSONArray();
        for (Object text : new TreeMap<>(state.table("headline_texts")).values()) {
            texts.put(text.toString());
        }
        return Response.ok(new JSONObject().put("gold", number(state, "wallet", "gold"))
                .put("default_content", texts)
                .put("config", new JSONArray(headlineTypes(state).values())));
    }

    static synchronized Response publishHeadline(Request request, ServerState state) throws Exception {
        String content = request.param("content");
        int count = parseInt(request.param("count"));
        if (content == null || content.trim().isEmpty() || count < 1 || count > 10) {
            return Response.error(200, 1001, "content and a count of 1 to 10 are required");
        }
        int type = parseInt(request.param("type"));
        JSONObject item = headlineTypes(state).get(type);
        if (item == null) {
            return Response.error(200, 1002, "unknown headline type " + type);
        }
        int cost = item.optInt("price") * count;
        int gold = number(state, "wallet", "gold");
        if (gold < cost) {
            return Response.error(200, 1501, "balance too low");
        }
        state.table("wallet").put("gold", String.valueOf(gold - cost));
        state.table("bubble").put("hammers", number(state, "bubble", "hammers") + item.optInt("hammer") * count);
        JSONObject sender = RoomEndpoints.user(state, parseInt(viewer(request, state)));
        state.table("broadcasts").put(String.format("%019d", System.nanoTime()), new JSONObject()
                .put("time_key", System.currentTimeMillis()).put("kind", "headline").put("sender_id", sender.optInt("id"))
                .put("sender_name", sender.optString("nick")).put("sender_head", sender.optString("portrait"))
                .put("love_level", type).put("love_num", count).put("love_content", content).toString());
        return Response.ok(new JSONObject().put("gold", gold - cost));
    }

    private static TreeMap<Integer, JSONObject> headlineTypes(ServerState state) throws Exception {
        TreeMap<Integer, JSONObject> types = new TreeMap<>();
        for (Object value : state.table("headline_config").values()) {
            JSONObject item = new JSONObject(value.toString());
            types.put(item.getInt("type"), item);
        }
        return types;
    }

    private static JSONObject certification(ServerState state, String uid) throws Exception {
        Object value = state.table("certification").get(uid);
        return value == null ? new JSONObject() : new JSONObject(value.toString());
    }

    private static String viewer(Request request, ServerState state) {
        String uid = request.param("uid");
        return String.valueOf(uid == null || uid.isEmpty() ? state.flags.get("uid") : uid);
    }

    private static int number(ServerState state, String table, String key) {
        Object value = state.table(table).get(key);
        return value == null ? 0 : parseInt(value.toString());
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
