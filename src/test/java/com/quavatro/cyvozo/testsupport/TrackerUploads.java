/*
 * Runs a loopback HTTP server for one test and starts the shared Trackers instance with a config
 * whose upload URL points at it. Each batch the trackers post to that path is parsed as a JSON
 * object and queued in arrival order. before() must have run, as it does for a JUnit rule, before
 * nextBatch is called.
 */
package com.quavatro.cyvozo.testsupport;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.cyvozo.tracker.TrackerConfig;
import com.quavatro.cyvozo.tracker.Trackers;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The trackers' upload URL on a loopback server: Trackers is started against it (uid 1001, cc "cc1") and keeps each batch. */
public class TrackerUploads extends ExternalResource {
    private final BlockingQueue<JsonObject> batches = new LinkedBlockingQueue<>();
    private HttpServer server;

    @Override
    protected void before() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the URL, and
        // backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/log/upload", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // The whole body must parse as one JSON object; any other body makes the parse
                // throw before any response is sent.
                batches.add(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
            }
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/log/upload";
        OkHttpClient client = new OkHttpClient();
        Trackers.getInstance().init(RuntimeEnvironment.getApplication(), new TrackerConfig() {
            public String getUid() { return "1001"; }
            public String getUploadUrl() { return url; }
            public String getCv() { return "cv1"; }
            public String getCC() { return "cc1"; }
            public String getLc() { return "lc1"; }
            public String getDevi() { return "devi1"; }
            public String getSmid() { return "smid1"; }
            public String getOaid() { return "oaid1"; }
            public OkHttpClient getOkHttpClient() { return client; }
            public String getBiz() { return "ss"; }
            public boolean isDebuggable() { return false; }
        });
    }

    @Override
    protected void after() {
        // A delay of 0 stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** The next uploaded batch, or null when none comes within timeoutMs. */
    public JsonObject nextBatch(long timeoutMs) throws InterruptedException {
        return batches.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }
}
