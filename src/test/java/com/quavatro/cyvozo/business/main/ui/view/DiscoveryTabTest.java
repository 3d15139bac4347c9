/*
 * Tests that tapping the main screen's discovery tab shows the server's accompany tags and the
 * accompanists linked to them. A ReplacementServer started before each test is seeded with one
 * account, one tag and one accompanist. The test signs in through the launcher, taps the tab, and
 * polls the text of every shown view until both names appear.
 */
package com.quavatro.cyvozo.business.main.ui.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.main.ui.MainActivity;
import com.quavatro.cyvozo.start.StartHost;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import java.io.PrintWriter;
import java.io.StringWriter;

import stub.server.ReplacementServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's discovery tab, chosen by a tap, shows the server's tags and their accompanists. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTabTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ReplacementServer server;

    /**
     * A new server for each test, stopped in stopServer, so table rows never carry over.
     */
    @Before public void startServer() throws Exception { server = new ReplacementServer().start(); }
    @After public void stopServer() {
        server.stop();
    }

    @Test
    public void theDiscoveryTabShowsTheServersTagsAndAccompanists() throws Exception {
        // This account row is what the phone number used below resolves to, signing in user
        // 100777.
        server.state().table("accounts").put("8613800000001", "100777");
        server.state().table("users").put("100777", new JSONObject().put("id", 100777).put("nick", "Moon").toString());
        server.state().table("accompany_tags").put("3", new JSONObject().put("id", 3).put("name", "Games").toString());
        // tag_ids links accompanist 8 to tag 3, so both names are expected on the tab.
        server.state().table("accompanists").put("8", new JSONObject().put("id", 8).put("nick", "Luna")
                .put("tag_ids", new JSONArray().put(3)).toString());
        StartHost host = new StartHost(tmp.getRoot(), new PrintWriter(new StringWriter(), true));
        host.openLauncher();
        host.walk(3000, 60000);
        Activity activity = host.signInWithPhone(server, "13800000001");
        assertTrue(activity instanceof MainActivity);
        View tab = activity.findViewById(R.id.main_tab_discovery);
        // The tab must be visible before the click, or performClick proves nothing.
        assertTrue(tab.getVisibility() == View.VISIBLE);
        tab.performClick();

        StringBuilder shown = new StringBuilder();
        LocalServerRule.awaitMain(() -> {
            // The builder is cleared on each poll so texts from earlier attempts do not pile up.
            shown.setLength(0);
            texts(activity.getWindow().getDecorView(), shown);
            return shown.indexOf("Games") >= 0 && shown.indexOf("Luna") >= 0;
        }, 10_000);
        // The collected text is the failure message, so a failing run shows what was on screen.
        assertTrue(shown.toString(), shown.indexOf("Games") >= 0 && shown.indexOf("Luna") >= 0);
    }

    /**
     * Appends the text of every shown TextView, each followed by '|'; isShown is false when the
     * view or any ancestor is hidden, so a hidden subtree is skipped whole.
     */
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
