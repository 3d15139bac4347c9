package com.quavatro.cyvozo.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class TrackersTest {

    @Track(isRealTime = true, md_eid = "meet_msg_send", md_etype = LogType.Click)
    public static class TrackRoomMsgSend implements ProguardKeep {
        public String show_id = "";
        public String live_id = "";
    }

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void realTimeEventIsPostedWithItsIdAndTheConfigValues() throws Exception {
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(4);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/log/upload", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                bodies.add(new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/log/upload";
        final OkHttpClient client = new OkHttpClient();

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
        TrackRoomMsgSend event = new TrackRoomMsgSend();
        event.live_id = "L42";
        Trackers.getInstance().sendTrackData(event);

        // Events queued by earlier tests in the same JVM travel in the same batch, or in a batch
        // that init flushed just before: find the batch that holds this one.
        JsonObject batch = null;
        JsonObject log = null;
        while (log == null) {
            String body = bodies.poll(10, TimeUnit.SECONDS);
            assertNotNull("no upload arrived", body);
            batch = JsonParser.parseString(body).getAsJsonObject();
            for (com.google.gson.JsonElement e : batch.getAsJsonArray("logs")) {
                if ("meet_msg_send".equals(e.getAsJsonObject().get("md_eid").getAsString())) {
                    log = e.getAsJsonObject();
                }
            }
        }
        assertEquals("1001", batch.get("uid").getAsString());
        assertEquals("cc1", batch.get("cc").getAsString());
        assertNotNull("meet_msg_send not in the batch", log);
        assertEquals("click", log.get("md_etype").getAsString());
        assertEquals("L42", log.get("live_id").getAsString());
        assertTrue(log.get("client_time").getAsLong() > 0);
    }
}
