/*
 * Checks that an app link carried by a push ends on the screen the link names. Before each test, a
 * replacement server is seeded with a phone account for uid 100777 and a second user 8 ("Amy"),
 * and the app is started and signed in through a StartHost. A link then enters either through the
 * pass-through push receiver, whose posted notification's tap intent is opened, or straight
 * through PushMsgDispatcher as a vendor notification click. Both paths finish in openedLink, which
 * walks from the launcher to the main screen and waits out the delay before the linked screen
 * opens.
 */
package com.quavatro.cyvozo.business.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quavatro.cyvozo.business.commercial.launcher.ui.CyvozoLauncher;
import com.quavatro.cyvozo.business.push.PushMsgDispatcher;
import com.quavatro.cyvozo.business.push.receiver.PushMsgReceiver;
import com.quavatro.cyvozo.business.user.account.UserProfileActivity;
import com.quavatro.cyvozo.business.user.search.ui.SearchActivity;
import com.quavatro.cyvozo.push.InkeBasePushReceiver;
import com.quavatro.cyvozo.push.InkePushType;
import com.quavatro.cyvozo.start.StartHost;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;

import stub.server.ReplacementServer;

/** The app's own links ("ssvoice://...") from pushes open, through the launcher, the screen they name. */
@RunWith(RobolectricTestRunner.class)
public class AppLinksTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so the StartHost's files
     * never carry over from one test to the next.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ReplacementServer server;
    private StartHost host;
    private final Application app = RuntimeEnvironment.getApplication();

    /** The start, signed in on the main screen. */
    @Before public void start() throws Exception {
        // The server is started first because sign-in below talks to it, and stopServer stops it
        // after every test.
        server = new ReplacementServer().start();
        // Accounts are keyed by the country-coded phone: "86" + "13800000001" maps to uid 100777,
        // the account signInWithPhone ends up in.
        server.state().table("accounts").put("8613800000001", "100777");
        server.state().table("users").put("100777", new JSONObject().put("id", 100777).put("nick", "Moon").toString());
        // User 8 is the profile the vendor-click test's link names, and "Amy" is the name that
        // test waits to see.
        server.state().table("users").put("8", new JSONObject().put("id", 8).put("nick", "Amy").toString());
        // The host's log goes to a StringWriter that nothing reads.
        host = new StartHost(tmp.getRoot(), new PrintWriter(new StringWriter(), true));
        host.openLauncher();
        host.walk(3000, 60000);
        host.signInWithPhone(server, "13800000001");
    }

    /**
     * Runs after every test, failing ones included, so the next test's start begins with a new
     * server.
     */
    @After public void stopServer() {
        server.stop();
    }

    /** The launcher walks on to the main screen, which opens the link a second later. */
    private Activity openedLink() throws Exception {
        host.walk(3000, 30000);
        // This advances the Robolectric main looper's clock by one second, so the main screen's
        // delayed opening of the link can run; the last walk then returns the activity on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return host.walk(1500, 20000);
    }

    @Test
    public void aLinkPushsTapOpensTheSearchItNames() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The pass-through intent carries a "link" message; the nanoTime suffix makes the task id
        // differ from run to run.
        new PushMsgReceiver().onReceive(app, new Intent(InkeBasePushReceiver.ACTION_PASS_THROUGH)
                .putExtra(InkeBasePushReceiver.EXTRA_TYPE, "MI")
                .putExtra(InkeBasePushReceiver.EXTRA_MESSAGE, "{\"type\":\"link\",\"abs\":\"Find the moon\","
                        + "\"link\":\"ssvoice://?pname=search&keyword=moon\",\"taskid\":\"l-" + System.nanoTime() + "\"}"));
        // Polls on the main thread for up to 10 seconds until exactly one notification has been
        // posted.
        LocalServerRule.awaitMain(() -> shadowOf(notifications).size() == 1, 10_000);

        // The notification's contentIntent is a PendingIntent, and its shadow hands back the
        // Intent it wraps, which is what a user's tap would send.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // A tap first lands on the launcher, not on the linked screen.
        assertTrue(host.open(tap) instanceof CyvozoLauncher);
        Activity shown = openedLink();
        assertTrue(shown.getClass().getName(), shown instanceof SearchActivity);
        // "moon" comes from the link's keyword=moon query parameter.
        assertEquals("moon", shown.getIntent().getStringExtra("keyword"));
    }

    @Test
    public void aVendorNotificationClickOpensTheProfileItNames() throws Exception {
        // The dispatcher is opened directly with a notifyClick message whose link names pname=user
        // and uid=8.
        host.open(new Intent(app, PushMsgDispatcher.class).putExtra("msgType", "notifyClick")
                .putExtra("pushType", InkePushType.MIPUSH).putExtra("msg", "{\"link\":\"ssvoice://?pname=user&uid=8\"}"));
        Activity shown = openedLink();
        assertTrue(shown.getClass().getName(), shown instanceof UserProfileActivity);
        // "Amy" appears only once the profile has loaded user 8 from the server's users table.
        LocalServerRule.awaitMain(() -> Views.shows(shown.getWindow().getDecorView(), "Amy"), 10_000);
    }
}
