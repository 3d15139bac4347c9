// Replacement server (stands in for the app's backend on loopback): vehicles (garage, bag, records, resources).
package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's vehicles, kept in the state as JSON texts:
 * table "vehicle_bag" (unused vehicles) and table "vehicle_garage" (vehicles in use), each keyed by
 * vehicle id, value a garage item {"vehicle": {"vehicle_id", "child_id", "name", "icon",
 * "res": {"id"}, "desc", "is_selected", "duration"}, "count"}; table "vehicle_records" keyed by a
 * sortable record key, value {"icon", "name", "from", "time", "duration"}; table "vehicle_res"
 * keyed by resource id, value {"id", "name", "store_icon", "url"}.
 * Using a vehicle takes one from the bag, puts it in the garage (selected) and writes a record.
 * Flag "vehicle_error" makes every vehicle endpoint answer HTTP 500.
 */
public final class VehicleEndpoints {

    private VehicleEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("GET", "/api/vehicle/vehicle_bag", (r, s) -> items(s, "vehicle_bag"));
        routes.add("GET", "/api/vehicle/user_has", (r, s) -> items(s, "vehicle_garage"));
        routes.add("GET", "/api/vehicle/use_vehicle_judge_txt", VehicleEndpoints::judgeText);
        routes.add("GET", "/api/vehicle/use_vehicle", VehicleEndpoints::use);
        routes.add("GET", "/api/vehicle/select_use_vehicle", VehicleEndpoints::select);
        routes.add("GET", "/api/vehicle/user_record", VehicleEndpoints::records);
        routes.add("GET", "/api/resource/vehicle", VehicleEndpoints::resources);
    }

    private static Response items(ServerState state, String table) throws Exception {
        if (state.flag("vehicle_error")) {
            return Response.error(500, 500, "vehicles unavailable");
        }
        JSONArray items = new JSONArray();
        for (Object value : new TreeMap<>(state.table(table)).values()) {
            items.put(new JSONObject(value.toString()));
        }
        return Response.ok(new JSONObject().put("data", new JSONObject().put("items", items)));
    }

    /** The bag item with this resource id and vehicle id, or null. */
    private static JSONObject findBagItem(ServerState state, Request request) throws Exception {
        String vehicleId = request.param("vehicle_child_id");
        String resId = request.param("vehicle_res_id");
        Object value = vehicleId == null ? null : state.table("vehicle_bag").get(vehicleId);
        if (value == null) {
            return null;
        }
        JSONObject item = new JSONObject(value.toString());
        JSONObject res = item.getJSONObject("vehicle").optJSONObject("res");
        return res != null && String.valueOf(res.optInt("id")).equals(resId) ? item : null;
    }

    static Response judgeText(Request request, ServerState state) throws Exception {
        if (state.flag("vehicle_error")) {
            return Response.error(500, 500, "vehicles unavailable");
        }
        JSONObject item = findBagItem(state, request);
        if (item == null) {
            return Response.error(200, 1001, "This vehicle is not in your bag");
        }
        JSONObject vehicle = item.getJSONObject("vehicle");
        String message = "Use " + vehicle.optString("name") + "? It will last "
                + (vehicle.optLong("duration") / 3600) + " hours from now.";
        return Response.ok(new JSONObject().put("data", new JSONObject().put("message", message)));
    }

    static Response use(Request request, ServerState state) throws Exception {
        if (state.flag("vehicle_error")) {
            return Response.error(500, 500, "vehicles unavailable");
        }
        JSONObject item = findBagItem(state, request);
        if (item == null) {
            return Response.error(200, 1001, "This vehicle is not in your bag");
        }
        JSONObject vehicle = item.getJSONObject("vehicle");
        String vehicleId = request.param("vehicle_child_id");
        int count = item.optInt("count", 1) - 1;
        if (count > 0) {
            state.table("vehicle_bag").put(vehicleId, item.put("count", count).toString());
        } else {
            state.table("vehicle_bag").remove(vehicleId);
        }
        for (Map.Entry<String, Object> e : state.table("vehicle_garage").entrySet()) {
            JSONObject other = new JSONObject(e.getValue().toString());
            other.getJSONObject("vehicle").put("is_selected", false);
            e.setValue(other.toString());
        }
        JSONObject used = new JSONObject(vehicle.toString()).put("is_selected", true)
                .put("desc", "Valid for " + (vehicle.optLong("duration") / 3600) + " hours");
        state.table("vehicle_garage").put(vehicleId, new JSONObject().put("vehicle", used).put("count", 1).toString());
        String key = String.format("%019d", System.nanoTime());
        state.table("vehicle_records").put(key, new JSONObject()
                .put("icon", vehicle.optString("icon"))
                .put("name", vehicle.optString("name"))
                .put("from", "Bag")
                .put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date()))
                .put("duration", vehicle.optLong("duration")).toString());
        return Response.ok(null);
    }

    static Response select(Request request, ServerState state) throws Exception {
        if (state.flag("vehicle_error")) {
            return Response.error(500, 500, "vehicles unavailable");
        }
        String vehicleId = request.param("vehicle_child_id");
        boolean isDefault = "-1".equals(request.param("vehicle_res_id"));
        if (!isDefault && (vehicleId == null || !state.table("vehicle_garage").containsKey(vehicleId))) {
            return Response.error(200, 1002, "You do not have this vehicle");
        }
        for (Map.Entry<String, Object> e : state.table("vehicle_garage").entrySet()) {
            JSONObject item = new JSONObject(e.getValue().toString());
            item.getJSONObject("vehicle").put("is_selected", !isDefault && e.getKey().equals(vehicleId));
            e.setValue(item.toString());
        }
        return Response.error(200, 0, "Saved");
    }

    /** Records newest first; "offset" is the key after which the page starts (empty: from the top). */
    static Response records(Request request, ServerState state) throws Exception {
        if (state.flag("vehicle_error")) {
            return Response.error(500, 500, "vehicles unavailable");
        }
        String offset = request.param("offset");
        int size = Math.max(1, parseInt(request.param("size"), 20));
        List<String> keys = new ArrayList<>(new TreeMap<>(state.table("vehicle_records")).descendingKeySet());
        int start = 0;
        if (offset != null && !offset.isEmpty()) {
            int at = keys.indexOf(offset);
            start = at < 0 ? keys.size() : at + 1;
        }
        int end = Math.min(keys.size(), start + size);
        JSONArray items = new JSONArray();
        for (int i = start; i < end; i++) {
            items.put(new JSONObject(state.table("vehicle_records").get(keys.get(i)).toString()));
        }
        String page = end > start ? keys.get(end - 1) : (offset == null ? "" : offset);
        return Response.ok(new JSONObject().put("data", new JSONObject()
                .put("items", items).put("page", page).put("has_more", end < keys.size())));
    }

    static Response resources(Request request, ServerState state) throws Exception {
        if (state.flag("vehicle_error")) {
            return Response.error(500, 500, "vehicles unavailable");
        }
        JSONArray list = new JSONArray();
        for (Object value : new TreeMap<>(state.table("vehicle_res")).values()) {
            list.put(new JSONObject(value.toString()));
        }
        return Response.ok(new JSONObject().put("version", 1).put("resources", list));
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
