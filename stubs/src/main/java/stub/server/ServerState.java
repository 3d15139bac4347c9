// Replacement server (stands in for the app's backend on loopback): the data it keeps in memory.
package stub.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Everything the server remembers between requests, kept in memory for the life of one server.
 * Endpoints keep their records in named tables (users, rooms, gifts, orders, messages...) and read
 * switches from {@link #flags}; tests set flags to make an endpoint answer an error.
 */
public final class ServerState {
    private final Map<String, Map<String, Object>> tables = new ConcurrentHashMap<>();
    public final Map<String, String> flags = new ConcurrentHashMap<>();

    /** The named table, created empty on first use. */
    public Map<String, Object> table(String name) {
        return tables.computeIfAbsent(name, n -> new ConcurrentHashMap<>());
    }

    /** A row of a table as a JSONObject of its own, whether it was put as a JSONObject or as its JSON text; null stays null. */
    public static JSONObject row(Object value) throws JSONException {
        return value == null ? null : new JSONObject(value.toString());
    }

    public boolean flag(String name) {
        return Boolean.parseBoolean(flags.get(name));
    }
}
