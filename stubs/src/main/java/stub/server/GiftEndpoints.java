// Replacement server (stands in for the app's backend on loopback): gifts (effect resources, gift wall, sending).
package stub.server;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gift resources and files, kept in the state:
 * table "resource_files" keyed by file name, value the file's bytes (served by /api/resource/file);
 * table "enter_room_res" keyed by resource id, value {"id", "file", "type", "category"}: the common
 * resource list answers each with the address of its file on this server, and the list's version
 * is the number of resources.
 */
public final class GiftEndpoints {

    private GiftEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("*", "/api/resource/common", GiftEndpoints::commonResources);
        routes.add("GET", "/api/resource/file", GiftEndpoints::file);
    }

    /** This server's own address as the client reached it. */
    private static String base(Request request) {
        return "http://" + request.header("Host");
    }

    static Response commonResources(Request request, ServerState state) throws Exception {
        JSONArray list = new JSONArray();
        for (Object value : new TreeMap<>(state.table("enter_room_res")).values()) {
            JSONObject res = new JSONObject(value.toString());
            list.put(new JSONObject().put("id", res.getInt("id"))
                    .put("url", base(request) + "/api/resource/file?name=" + res.getString("file"))
                    .put("type", res.optInt("type"))
                    .put("category", res.optInt("category")));
        }
        return Response.ok(new JSONObject().put("version", list.length()).put("resource", list));
    }

    static Response file(Request request, ServerState state) {
        String name = request.param("name");
        Object bytes = name == null ? null : state.table("resource_files").get(name);
        if (!(bytes instanceof byte[])) {
            return Response.error(404, 404, "no file " + name);
        }
        return new Response(200, "application/octet-stream", (byte[]) bytes);
    }
}
