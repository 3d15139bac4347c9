package com.quavatro.cyvozo.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.PrintWriter;

import stub.server.ReplacementServer;

/**
 * The app's start, run from the README (not a test of the suite: surefire runs it only when named
 * with -Dtest=StartRun). Starts the replacement server on loopback (which points the app at it),
 * opens the launcher from the manifest, walks the app's own flow and writes launcher.png/.txt and
 * final.png/.txt into start.out (default target/start). With -Dstart.open=CLASS it then opens that
 * activity; with -Dstart.route=METHOD (and -Dstart.args=a,b) it calls that DMGT route; each writes
 * open.png/.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    static final String ROUTES = "com.quavatro.cyvozo.mechanism.route.DMGT";

    @Test
    public void start() throws Exception {
        File out = new File(System.getProperty("start.out", "target/start"));
        PrintWriter log = new PrintWriter(System.out, true);
        ReplacementServer server = new ReplacementServer().start();
        log.println("replacement server at " + server.baseUrl());
        // The server starts with one account (its phone, user and room), as the README says.
        String phone = System.getProperty("start.phone", "13800000001");
        server.state().table("accounts").put("86" + phone, "100777");
        server.state().table("users").put("100777", new org.json.JSONObject().put("id", 100777).put("nick", "Moon").toString());
        server.state().table("rooms").put("500", new org.json.JSONObject().put("id", "500")
                .put("name", "Moonlight Lounge").put("creator_id", 100777).put("live_type", "audiolive").toString());
        server.state().table("feed_labels").put("0", new org.json.JSONObject().put("tagid", 0).put("tag_name", "Hot").toString());
        try {
            StartHost host = new StartHost(out, log);
            host.openLauncher();
            host.snapshot("launcher");
            if (host.walk(3000, 60000).getClass().getName().endsWith(".LoginDialogActivity")) {
                host.signInWithPhone(server, phone);
            }
            host.snapshot("final");
            String open = System.getProperty("start.open", "");
            String route = System.getProperty("start.route", "");
            if (!open.isEmpty()) {
                host.openActivity(open);
                host.walk(1500, 20000);
                host.snapshot("open");
            } else if (!route.isEmpty()) {
                String args = System.getProperty("start.args", "");
                host.openRoute(ROUTES, route, args.isEmpty() ? new String[0] : args.split(","));
                host.walk(1500, 20000);
                host.snapshot("open");
            }
            log.println("screen: " + host.current().getClass().getName());
        } finally {
            server.stop();
        }
    }
}
