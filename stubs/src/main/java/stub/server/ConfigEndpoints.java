// Replacement server (stands in for the app's backend on loopback): the app config endpoint.
package stub.server;

import org.json.JSONObject;

/**
 * GET/POST /api/appconfig/get_raw?key=K. For key "ssswitch" (domain preparation) the data maps each
 * domain key the app asks for to this server's own address, taken from the request's Host header.
 * Any other key answers the JSON stored under "appconfig" in the state (empty when none).
 * Flag "config_error" makes it answer HTTP 500 with dm_error 500.
 */
public final class ConfigEndpoints {
    static final String[] DOMAIN_KEYS = {"App", "H5", "Main", "Upload", "Pay", "PAYMENT", "Serviceik", "Kefu",
            "M4aik", "Img2ik", "ImageScale", "Vocik", "Uploadlog", "TestApp", "TestH5", "TestServiceik",
            "TestM4aik", "TestImg2ik", "TestImageScale"};

    private ConfigEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("*", "/api/appconfig/get_raw", ConfigEndpoints::getRaw);
    }

    static Response getRaw(Request request, ServerState state) throws Exception {
        if (state.flag("config_error")) {
            return Response.error(500, 500, "config unavailable");
        }
        String key = request.param("key");
        if (key == null || key.isEmpty()) {
            return Response.error(200, 1001, "missing key");
        }
        JSONObject data = new JSONObject();
        if ("ssswitch".equals(key)) {
            for (String k : DOMAIN_KEYS) {
                data.put(k, request.baseUrl());
            }
        } else {
            Object stored = state.table("appconfig").get(key);
            if (stored != null) {
                data = new JSONObject(stored.toString());
            }
        }
        return Response.ok(new JSONObject().put("data", data));
    }
}
