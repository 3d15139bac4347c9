/*
 * Holds the domain table in a volatile unmodifiable map that readers use without locking, while
 * init, refresh start and stop, and refresh results change state under the instance lock. init
 * loads the table saved in SharedPreferences; startRefreshDomain cancels any running refresh and
 * runs a new Refresh on a daemon thread, which tries each address in order until one gives a
 * non-empty table, then swaps the map in, saves the raw data text and posts the outcome to the
 * main thread. The prepare callback is handed out once, to the first result that takes it, so it
 * must be set again for each refresh that should report.
 */
package com.galleza.common.network.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Keeps the table of service domains ("App", "H5", "Upload"...: key to base URL) that request URLs
 * such as "App_HOST/api/live/info" resolve against. The table comes from the config endpoint
 * (DomainConfig's path and params) on the configured addresses, tried in order, and is saved, so
 * a later start has domains before the refresh ends.
 *
 * The system property {@value #SERVER_URL_PROPERTY}, when set, names the server that replaces the
 * configured addresses (the replacement server on this machine).
 */
public class DomainManager {

    /**
     * Read when each refresh runs, so setting it before startRefreshDomain is enough.
     */
    public static final String SERVER_URL_PROPERTY = "cyvozo.server.url";

    private static final String TAG = "DomainManager";
    private static final String PREFS = "domain_manager";
    /**
     * Holds the raw "data" JSON text, which parseTable turns back into the map at init.
     */
    private static final String PREF_TABLE = "domains";

    private static final DomainManager INSTANCE = new DomainManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A client of its own, 5 s connect and 10 s read, used only for the config fetch and not taken
     * from NetworkConfig.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * Replaced whole, never changed in place, so a reader holding the reference sees one
     * consistent table.
     */
    private volatile Map<String, String> domains = Collections.emptyMap();
    /**
     * Null until init; finishReady then skips saving.
     */
    private SharedPreferences prefs;
    private DomainConfig config;
    private DomainPreparedCallback prepareCallback;
    /** The running refresh; a stopped refresh reports nothing. */
    private volatile Refresh refresh;

    public static DomainManager getInstance() {
        return INSTANCE;
    }

    private DomainManager() {
    }

    /** Keeps the config and loads the domains saved by an earlier refresh. */
    public synchronized void init(Context context, DomainConfig config) {
        this.config = config;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A missing or unparsable saved table gives an empty map, so domainAvailable stays false
        // until a refresh succeeds.
        Map<String, String> saved = parseTable(prefs.getString(PREF_TABLE, ""));
        domains = saved;
    }

    public boolean domainAvailable() {
        return !domains.isEmpty();
    }

    /** Told when the next refresh ends. */
    public synchronized void setPrepareCallback(DomainPreparedCallback callback) {
        this.prepareCallback = callback;
    }

    /**
     * The base URL for a domain key ("App", also written "App_HOST" or "APP_HOST"), or "" when the
     * key is unknown. In the develop environment a "Test" entry of the same key wins.
     */
    public String getDomainForKey(String key) {
        if (key == null) {
            return "";
        }
        // Example: "App_HOST" becomes "App"; "APP_HOST" becomes "APP", which lookup's
        // case-insensitive pass matches to an "App" entry.
        String k = key.endsWith("_HOST") ? key.substring(0, key.length() - 5) : key;
        // Read the volatile once so both lookups use the same table.
        Map<String, String> table = domains;
        // Example: in develop mode with App and TestApp entries, key "App" returns TestApp's URL;
        // without TestApp it falls through to App. Before init, config is null and develop mode is
        // ignored.
        if (config != null && config.developEnv) {
            String test = lookup(table, "Test" + k);
            if (!TextUtils.isEmpty(test)) {
                return test;
            }
        }
        String value = lookup(table, k);
        return value == null ? "" : value;
    }

    /** Fetches the domain table again on a worker thread and tells the prepare callback. */
    public synchronized void startRefreshDomain() {
        if (config == null) {
            throw new IllegalStateException("DomainManager.init was not called");
        }
        // Cancelling first means a superseded refresh neither swaps the table nor takes the
        // callback once its flag is set.
        stopRefreshDomain();
        // True when no table exists yet, as on a start with nothing saved; the error callback
        // passes it on.
        Refresh r = new Refresh(domains.isEmpty());
        refresh = r;
        Thread t = new Thread(r, "domain-refresh");
        t.setDaemon(true);
        t.start();
    }

    /** Cancels a running refresh; its result is dropped. */
    public synchronized void stopRefreshDomain() {
        Refresh r = refresh;
        refresh = null;
        if (r != null) {
            r.cancel();
        }
    }

    /**
     * Exact match first, then a case-insensitive scan that returns the first match in the map's
     * iteration order.
     */
    private static String lookup(Map<String, String> table, String key) {
        String v = table.get(key);
        if (v != null) {
            return v;
        }
        for (Map.Entry<String, String> e : table.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** The "data" object of a config answer as a key to base-URL map; empty when there is none. */
    private static Map<String, String> parseTable(String json) {
        Map<String, String> out = new LinkedHashMap<>();
        if (TextUtils.isEmpty(json)) {
            return out;
        }
        try {
            JSONObject data = new JSONObject(json);
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                String k = it.next();
                // Values are read as text and empty ones dropped, so a lookup never returns an
                // empty URL.
                String v = data.optString(k, "");
                if (!TextUtils.isEmpty(v)) {
                    out.put(k, v);
                }
            }
        } catch (Exception e) {
            // Any parse error yields an empty table, never a partial one.
            out.clear();
        }
        return Collections.unmodifiableMap(out);
    }

    private final class Refresh implements Runnable {
        private final boolean firstPrepare;
        private volatile boolean cancelled;
        /**
         * The request in flight, kept so cancel can abort a blocking execute; a cancel before it
         * exists only sets the flag, and the result of that fetch is then dropped.
         */
        private volatile Call call;

        Refresh(boolean firstPrepare) {
            this.firstPrepare = firstPrepare;
        }

        void cancel() {
            cancelled = true;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        @Override
        public void run() {
            // When set, the property replaces every configured address and only that one server is
            // tried.
            String server = System.getProperty(SERVER_URL_PROPERTY);
            Iterable<String> addresses = TextUtils.isEmpty(server)
                    ? config.domains : Collections.singletonList(server);
            // Reported only when there are no addresses; each failure replaces it, so the error
            // callback gets the last one.
            Throwable lastError = new IOException("no domain address configured");
            for (String address : addresses) {
                if (cancelled) {
                    return;
                }
                try {
                    String data = fetch(address);
                    Map<String, String> table = parseTable(data);
                    // An empty table counts as a failure, so the next address is tried.
                    if (table.isEmpty()) {
                        throw new IOException("empty domain table from " + address);
                    }
                    finishReady(table, data);
                    return;
                } catch (Throwable e) {
                    lastError = e;
                    if (config.loggable) {
                        Log.w(TAG, "domain config from " + address + " failed", e);
                    }
                }
            }
            finishError(lastError);
        }

        /** One request to one address; returns the answer's "data" object as text. */
        private String fetch(String address) throws IOException {
            String base = address.contains("://") ? address : "https://" + address;
            HttpUrl root = HttpUrl.parse(base);
            if (root == null) {
                throw new IOException("bad domain address " + address);
            }
            // encodedPath replaces any path the address carried and takes the path as already
            // encoded, adding a leading slash when missing.
            HttpUrl.Builder url = root.newBuilder().encodedPath(config.apiPath.startsWith("/") ? config.apiPath : "/" + config.apiPath);
            for (Map.Entry<String, String> p : config.params.entrySet()) {
                url.addQueryParameter(p.getKey(), p.getValue());
            }
            long start = System.currentTimeMillis();
            // Stays -1 when no HTTP response arrives, as the callback expects.
            int status = -1;
            String error = null;
            try {
                call = client.newCall(new Request.Builder().url(url.build()).get().build());
                try (Response response = call.execute()) {
                    status = response.code();
                    ResponseBody body = response.body();
                    // The body is read even for an error status; try-with-resources closes the
                    // response on every path.
                    String text = body == null ? "" : body.string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + status + " from " + address);
                    }
                    JSONObject json = new JSONObject(text);
                    // A missing dm_error counts as 0, i.e. success.
                    int dmError = json.optInt("dm_error", 0);
                    if (dmError != 0) {
                        throw new IOException("dm_error " + dmError + ": " + json.optString("error_msg"));
                    }
                    JSONObject data = json.optJSONObject("data");
                    // A missing data object gives "", which parseTable turns into an empty table
                    // and run treats as a failure.
                    return data == null ? "" : data.toString();
                }
            } catch (IOException e) {
                error = e.getMessage();
                throw e;
            } catch (Exception e) {
                error = String.valueOf(e);
                throw new IOException(e);
            } finally {
                // Runs after every attempt, success or failure, with the host only and wall-clock
                // milliseconds.
                if (config.requestCallback != null) {
                    config.requestCallback.onRequest(root.host(), status, System.currentTimeMillis() - start, error);
                }
            }
        }

        private void finishReady(Map<String, String> table, String data) {
            // The cancel check and the table swap share the manager lock, so a startRefreshDomain
            // cannot cancel this run between them.
            synchronized (DomainManager.this) {
                if (cancelled) {
                    return;
                }
                domains = table;
                if (prefs != null) {
                    // apply writes asynchronously; init parses this text on the next start.
                    prefs.edit().putString(PREF_TABLE, data).apply();
                }
            }
            mainHandler.post(() -> {
                DomainPreparedCallback cb = takeCallback();
                if (cb != null) {
                    cb.onDomainReady();
                }
            });
        }

        private void finishError(Throwable error) {
            // Checked without the lock; takeCallback checks again on the main thread.
            if (cancelled) {
                return;
            }
            mainHandler.post(() -> {
                DomainPreparedCallback cb = takeCallback();
                if (cb != null) {
                    cb.onDomainError(error, firstPrepare);
                }
            });
        }

        /**
         * Takes and clears the callback so each one fires at most once; a cancelled run gets null.
         */
        private DomainPreparedCallback takeCallback() {
            synchronized (DomainManager.this) {
                if (cancelled) {
                    return null;
                }
                DomainPreparedCallback cb = prepareCallback;
                prepareCallback = null;
                return cb;
            }
        }
    }
}
