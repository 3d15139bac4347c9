// Replacement server (stands in for the app's backend on loopback): the skin (theme) endpoint.
package stub.server;

import org.json.JSONObject;

import java.util.Base64;

/**
 * GET /api/config/ui_switch: the skin in force, the JSON object stored in table "skin" under
 * "current" (name, id, version, start_time, end_time and config, the skin's JSON as a string).
 * With none stored it answers skin 0 with an empty config: the app's own look.
 * Flag "skin_error" makes it answer HTTP 500.
 * GET /skin/NAME.png for each of the 13 images a skin's config names (person_tab_bg, ...,
 * find_tab_back): a 1x1 white PNG (68 bytes, held here as Base64), the same for every name.
 */
public final class SkinEndpoints {

    /** The images a skin's config names (SkinConfigModel's fields). */
    private static final String[] IMAGES = {"person_tab_bg", "person_tab_no", "person_tab", "msg_tab_no",
            "msg_tab", "homepage_tab_no", "homepage_tab", "top_icon", "greet_icon", "tab_bar_bg", "find_tab",
            "find_tab_no", "find_tab_back"};

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAC0lEQVR4nGP4DwQACfsD/fteaysAAAAASUVORK5CYII=");

    private SkinEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("GET", "/api/config/ui_switch", SkinEndpoints::uiSwitch);
        for (String image : IMAGES) {
            routes.add("GET", "/skin/" + image + ".png", (request, state) -> new Response(200, "image/png", PNG));
        }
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
