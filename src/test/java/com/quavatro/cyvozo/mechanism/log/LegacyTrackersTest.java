package com.quavatro.cyvozo.mechanism.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.cyvozo.tracker.Trackers;
import com.quavatro.cyvozo.tracker.TrackerConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class LegacyTrackersTest {

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void followActionRewritesTypeAndPositionBySourceFirst() throws Exception {
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(16);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/log/upload", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                bodies.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/log/upload";
        Trackers.getInstance().init(RuntimeEnvironment.getApplication(), config(url));

        LegacyTrackers.sendFollowAction(1, "srh_wh", "1", "o1", "1", "r", "7");
        LegacyTrackers.sendFollowAction(2, "mess", "1", "o2", "1", "r", "7");
        LegacyTrackers.sendFollowAction(3, "room", "1", "o3", "1", "r", "7", "friendlive");
        LegacyTrackers.sendFollowAction(4, "room", "2", "o4", "2", "r", "7");
        LegacyTrackers.sendFollowAction(5, "user_relationship", "1", "o5", "9", "r", "7");
        // A batch goes out whenever 20 events wait (other tests may have left some queued).
        for (int uid = 100; uid < 140; uid++) {
            LegacyTrackers.sendFollowAction(uid, "otheruc", "1", "o", "x", "r", "7");
        }

        Map<String, JsonObject> byUid = new HashMap<>();
        long deadline = System.currentTimeMillis() + 10_000;
        String[] wanted = {"1", "2", "3", "4", "5", "100"};
        while (!byUid.keySet().containsAll(Arrays.asList(wanted)) && System.currentTimeMillis() < deadline) {
            String body = bodies.poll(500, TimeUnit.MILLISECONDS);
            if (body == null) {
                continue;
            }
            for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("logs")) {
                JsonObject log = e.getAsJsonObject();
                if ("follow_user_action".equals(log.get("md_eid").getAsString())) {
                    byUid.put(log.get("follow_uid").getAsString(), log);
                }
            }
        }
        assertTrue(byUid.keySet().containsAll(Arrays.asList(wanted)));
        assertEquals("srh", byUid.get("1").get("obj_type").getAsString());
        assertEquals("wh", byUid.get("1").get("pos").getAsString());
        assertEquals("mess", byUid.get("2").get("obj_type").getAsString());
        assertEquals("mlive", byUid.get("3").get("obj_type").getAsString());
        assertEquals("record", byUid.get("4").get("obj_type").getAsString());
        assertEquals("9", byUid.get("5").get("obj_type").getAsString());
        assertEquals("uc_fans_tab", byUid.get("5").get("pos").getAsString());
        assertEquals("otheruc", byUid.get("100").get("obj_type").getAsString());
        assertTrue(byUid.get("1").get("client_time").getAsLong() > 0);
    }

    private static TrackerConfig config(String url) {
        OkHttpClient client = new OkHttpClient();
        return new TrackerConfig() {
            public String getUid() { return "1001"; }
            public String getUploadUrl() { return url; }
            public String getCv() { return "cv"; }
            public String getCC() { return "cc"; }
            public String getLc() { return "lc"; }
            public String getDevi() { return "devi"; }
            public String getSmid() { return "smid"; }
            public String getOaid() { return "oaid"; }
            public OkHttpClient getOkHttpClient() { return client; }
            public String getBiz() { return "ss"; }
            public boolean isDebuggable() { return false; }
        };
    }
}
