// Replacement server (stands in for the app's backend on loopback): the skin (theme) endpoint.
package stub.server;

import org.json.JSONObject;

/**
 * GET /api/config/ui_switch: the skin in force, the JSON object stored in table "skin" under
 * "current" (name, id, version, start_time, end_time and config, the skin's JSON as a string).
 * With none stored it answers skin 0 with an empty config: the app's own look.
 * Flag "skin_error" makes it answer HTTP 500.
 */
public final class SkinEndpoints {

    private SkinEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("GET", "/api/config/ui_switch", SkinEndpoints::uiSwitch);
    }

    static Response uiSwitch(Request request, ServerState state) throws Exception {
        if (state.flag("skin_error")) {
            return Response.error(500, 500, "skin unavailable");
        }
        Object current = state.table("skin").get("current");
        JSONObject data = current != null
                ? new JSONObject(current.toString())
                : new JSONObject().put("name", "default").put("id", 0).put("version", 0)
                        .put("start_time", 0).put("end_time", 0).put("config", "");
        return Response.ok(new JSONObject().put("data", data));
    }
}
