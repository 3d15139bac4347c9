// Replacement server (stands in for the app's backend on loopback): skill cards (settings, the user's cards, apply, sort, delete).
package stub.server;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Skill cards, kept in the state:
 * table "skill_card_setting" maps a card id (top_id) to the card the server offers (JSON text:
 * top_id, name, item with its options, card_desc, must_upload_audio ...); table "skill_cards" maps
 * a card id to the card the user filled in (JSON text, with status 1 under review or 2 lit, sort,
 * description, upload_image, audio_url and the chosen options in item).
 * Applying stores the card under review (status 1); a card the server does not offer is refused.
 * The skill voice lives in the signed-in user's JSON (table "users", flag "uid") as skill_card.audio
 * {link, duration, status}: applying stores it under review (status 1), deleting removes it.
 * Flag "skill_card_error" makes every endpoint answer HTTP 500.
 */
public final class SkillCardEndpoints {

    private SkillCardEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("GET", "/api/guild/skill_card_setting", SkillCardEndpoints::settings);
        routes.add("GET", "/api/guild/skill_card", SkillCardEndpoints::cards);
        routes.add("POST", "/api/guild/skill_card/apply", SkillCardEndpoints::apply);
        routes.add("POST", "/api/guild/skill_card/sort", SkillCardEndpoints::sort);
        routes.add("POST", "/api/guild/skill_card/delete", SkillCardEndpoints::delete);
        routes.add("POST", "/api/guild/skill_card/audio/apply", SkillCardEndpoints::applyVoice);
        routes.add("POST", "/api/guild/skill_card/audio/delete", SkillCardEndpoints::deleteVoice);
    }

    private static Response unavailable() {
        return Response.error(500, 500, "skill cards unavailable");
    }

    /** The table's cards in the order of their ids. */
    private static JSONArray list(Map<String, Object> table) throws Exception {
        Map<Integer, Object> sorted = new TreeMap<>();
        for (Map.Entry<String, Object> e : table.entrySet()) {
            sorted.put(Integer.parseInt(e.getKey()), e.getValue());
        }
        JSONArray out = new JSONArray();
        for (Object value : sorted.values()) {
            out.put(new JSONObject(value.toString()));
        }
        return out;
    }

    static Response settings(Request request, ServerState state) throws Exception {
        if (state.flag("skill_card_error")) {
            return unavailable();
        }
        return Response.ok(new JSONObject().put("data", list(state.table("skill_card_setting"))));
    }

    static Response cards(Request request, ServerState state) throws Exception {
        if (state.flag("skill_card_error")) {
            return unavailable();
        }
        return Response.ok(new JSONObject().put("data",
                new JSONObject().put("cards", list(state.table("skill_cards")))));
    }

    /** Body {"skill_card": "<card JSON text>"}: the card is stored under review. */
    static Response apply(Request request, ServerState state) throws Exception {
        if (state.flag("skill_card_error")) {
            return unavailable();
        }
        JSONObject body = request.json();
        String text = body == null ? null : body.optString("skill_card", null);
        if (text == null || text.isEmpty()) {
            return Response.error(200, 1001, "No skill card sent");
        }
        JSONObject card = new JSONObject(text);
        String id = String.valueOf(card.optInt("top_id"));
        if (!state.table("skill_card_setting").containsKey(id)) {
            return Response.error(200, 1002, "No such skill card");
        }
        if (card.optString("description").trim().isEmpty()) {
            return Response.error(200, 1003, "Describe your skill");
        }
        synchronized (state) {
            Object old = state.table("skill_cards").get(id);
            if (old != null && !card.has("create_at")) {
                card.put("create_at", new JSONObject(old.toString()).optLong("create_at"));
            } else if (!card.has("create_at")) {
                card.put("create_at", System.currentTimeMillis() / 1000);
            }
            card.put("status", 1);
            state.table("skill_cards").put(id, card.toString());
        }
        return Response.json(200, new JSONObject().put("dm_error", 0).put("error_msg", "Submitted for review"));
    }

    /** Body {"skill_cards": "<JSON array of cards>"}: each stored card takes the sort sent for it. */
    static Response sort(Request request, ServerState state) throws Exception {
        if (state.flag("skill_card_error")) {
            return unavailable();
        }
        JSONObject body = request.json();
        JSONArray cards = new JSONArray(body == null ? "[]" : body.optString("skill_cards", "[]"));
        synchronized (state) {
            for (int i = 0; i < cards.length(); i++) {
                JSONObject sent = cards.getJSONObject(i);
                String id = String.valueOf(sent.optInt("top_id"));
                Object stored = state.table("skill_cards").get(id);
                if (stored != null) {
                    JSONObject card = new JSONObject(stored.toString());
                    card.put("sort", sent.optInt("sort"));
                    state.table("skill_cards").put(id, card.toString());
                }
            }
        }
        return Response.ok(null);
    }

    /** Body {"top_id": id}: removes the user's card. */
    static Response delete(Request request, ServerState state) throws Exception {
        if (state.flag("skill_card_error")) {
            return unavailable();
        }
        JSONObject body = request.json();
        String id = String.valueOf(body == null ? 0 : body.optInt("top_id"));
        if (state.table("skill_cards").remove(id) == null) {
            return Response.error(200, 1004, "No such skill card");
        }
        return Response.ok(null);
    }

    /** Body {"link": url, "duration": seconds}: the user's voice, under review. */
    static Response applyVoice(Request request, ServerState state) throws Exception {
        if (state.flag("skill_card_error")) {
            return unavailable();
        }
        JSONObject body = request.json();
        String link = body == null ? "" : body.optString("link");
        if (link.isEmpty()) {
            return Response.error(200, 1005, "No voice sent");
        }
        JSONObject voice = new JSONObject().put("link", link).put("status", 1);
        if (body.has("duration")) {
            voice.put("duration", body.optInt("duration"));
        }
        return updateVoice(state, voice);
    }

    /** Removes the user's voice. */
    static Response deleteVoice(Request request, ServerState state) throws Exception {
        if (state.flag("skill_card_error")) {
            return unavailable();
        }
        return updateVoice(state, null);
    }

    private static Response updateVoice(ServerState state, JSONObject voice) throws Exception {
        synchronized (state) {
            String uid = String.valueOf(state.flags.get("uid"));
            Object stored = state.table("users").get(uid);
            if (stored == null) {
                return Response.error(200, 1002, "no such user");
            }
            JSONObject user = new JSONObject(stored.toString());
            JSONObject cards = user.optJSONObject("skill_card");
            if (cards == null) {
                cards = new JSONObject();
                user.put("skill_card", cards);
            }
            if (voice == null) {
                cards.remove("audio");
            } else {
                cards.put("audio", voice);
            }
            state.table("users").put(uid, user.toString());
        }
        return Response.ok(null);
    }
}
