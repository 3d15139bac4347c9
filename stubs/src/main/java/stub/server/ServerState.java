// Replacement server (stands in for the app's backend on loopback): the data it keeps in memory.
package stub.server;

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

    public boolean flag(String name) {
        return Boolean.parseBoolean(flags.get(name));
    }
}
