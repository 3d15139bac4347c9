package com.quavatro.cyvozo.business.main.home.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.main.home.ui.HomeRecentActivity;
import com.quavatro.cyvozo.business.main.home.ui.HomeRoomActivity;
import com.quavatro.cyvozo.business.main.ui.MainActivity;
import com.quavatro.cyvozo.business.user.search.ui.SearchActivity;
import com.quavatro.cyvozo.start.StartHost;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import java.io.PrintWriter;
import java.io.StringWriter;

import stub.server.ReplacementServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's home tab (HomeFragment): its title bar over the server's rooms. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ReplacementServer server;

    @Before public void startServer() throws Exception { server = new ReplacementServer().start(); }
    @After public void stopServer() { server.stop(); }

    @Test
    public void theHomeTabShowsTheServersRoomsAndItsTitleBarOpensSearchRecentAndTheRoomList() throws Exception {
        server.state().table("accounts").put("8613800000001", "8201");
        server.state().table("users").put("8201", new JSONObject().put("id", 8201).put("nick", "Moon").toString());
        server.state().table("users").put("8202", new JSONObject().put("id", 8202).put("nick", "Ivo").toString());
        server.state().table("rooms").put("310", new JSONObject().put("id", "310").put("name", "Harbour lights")
                .put("creator_id", 8202).put("live_type", "audiolive").toString());
        server.state().table("feed_labels").put("0", new JSONObject().put("tagid", 0).put("tag_name", "Hot").toString());

        StartHost host = new StartHost(tmp.getRoot(), new PrintWriter(new StringWriter(), true));
        host.openLauncher();
        host.walk(3000, 60000);
        MainActivity main = (MainActivity) host.signInWithPhone(server, "13800000001");
        View home = main.findViewById(R.id.main_content);
        StringBuilder shown = new StringBuilder();
        LocalServerRule.awaitMain(() -> {
            shown.setLength(0);
            texts(home, shown);
            return shown.indexOf("Harbour lights") >= 0;
        }, 10_000);
        assertTrue(shown.toString(), shown.indexOf("Hot") >= 0);

        main.findViewById(R.id.iv_list).performClick();
        assertEquals(HomeRoomActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.iv_near).performClick();
        assertEquals(HomeRecentActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.tv_search).performClick();
        Intent search = next(main);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("hall", search.getStringExtra("from"));
    }

    private static Intent next(MainActivity main) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        return intent;
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
