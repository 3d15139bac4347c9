/*
 * Runs the app's start end to end against a ReplacementServer that is started before and stopped
 * after each test, with StartHost playing the user and the system. One test leaves the privacy
 * dialog unanswered and checks that nothing was agreed or created. Another seeds an account, user,
 * room and label, walks through consent to login, signs in by phone and checks the main screen's
 * dump for the room name. The third signs in once so a splash banner is stored, relaunches, leaves
 * the app during the countdown, comes back and expects the main screen. Each StartHost logs to
 * out, which serves as the failure message.
 */
package com.quavatro.cyvozo.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.commercial.launcher.privacy.PrivacyDialog;
import com.quavatro.cyvozo.business.login.ui.dialog.LoginDialogActivity;
import com.quavatro.cyvozo.business.commercial.launcher.privacy.PrivacyPrefs;
import com.quavatro.cyvozo.business.commercial.launcher.ui.CyvozoLauncher;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerItemModel;
import com.quavatro.cyvozo.business.main.ui.MainActivity;
import com.quavatro.cyvozo.mechanism.AppLifecycle;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.time.Duration;

import stub.server.ReplacementServer;

/**
 * The start under the manifest's Application (InKeApplication) and launcher, as the README's start
 * command runs it: without consent the launcher shows the privacy dialog and no component has been
 * created; with consent the flow goes on to the main screen, which shows the server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Receives the files StartHost.snapshot writes, such as final.png and final.txt.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ReplacementServer server;
    /**
     * Collects StartHost's log of opened screens, dialogs and grants; assertions pass it as the
     * message so a failure shows the path taken.
     */
    private final StringWriter out = new StringWriter();

    @Before public void startServer() throws Exception { server = new ReplacementServer().start(); }
    @After public void stopServer() { server.stop(); }

    @Test
    public void withoutConsentTheDialogShowsAndNothingIsInitialized() throws Exception {
        // An auto-flushing writer, so out holds every logged line when an assertion reads it.
        StartHost host = new StartHost(tmp.getRoot(), new PrintWriter(out, true));
        Activity launcher = host.openLauncher();
        // Only idles and does not walk, so the privacy dialog is never confirmed.
        StartHost.idle(500);

        assertTrue(launcher instanceof CyvozoLauncher);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(PrivacyPrefs.PrivacyAgreement.isAgreed());
        // Reads the private static CREATED list by reflection; an empty list means no component
        // was created before consent.
        java.lang.reflect.Field created = AppLifecycle.class.getDeclaredField("CREATED");
        created.setAccessible(true);
        assertTrue(((java.util.List<?>) created.get(null)).isEmpty());
    }

    @Test
    public void withConsentTheFlowReachesTheMainScreenWithTheServersData() throws Exception {
        // The account key is the phone with the 86 prefix, the same prefix StartHost uses when it
        // looks up the sent code.
        server.state().table("accounts").put("8613800000001", "100777");
        server.state().table("users").put("100777", new org.json.JSONObject().put("id", 100777).put("nick", "Moon").toString());
        // A room created by the signed-in user; its name is what the final dump is searched for.
        server.state().table("rooms").put("500", new org.json.JSONObject().put("id", "500")
                .put("name", "Moonlight Lounge").put("creator_id", 100777).put("live_type", "audiolive").toString());
        // The home tab shows one page per label; with no label it stays hidden.
        server.state().table("feed_labels").put("0", new org.json.JSONObject().put("tagid", 0).put("tag_name", "Hot").toString());
        StartHost host = new StartHost(tmp.getRoot(), new PrintWriter(out, true));
        host.openLauncher();
        // Confirms the privacy dialog, grants permissions and follows started screens until 3 s
        // pass without change or 60 s in all.
        Activity login = host.walk(3000, 60000);
        assertTrue(out.toString(), login instanceof LoginDialogActivity);

        Activity end = host.signInWithPhone(server, "13800000001");
        // Writes final.txt with the visible views' text, which the last assertion reads back.
        host.snapshot("final");

        assertTrue(out.toString(), end instanceof MainActivity);
        String shown = new String(Files.readAllBytes(new File(tmp.getRoot(), "final.txt").toPath()), "UTF-8");
        assertTrue(shown, shown.contains("Moonlight Lounge"));
    }

    /** The next start shows the home's splash ad; the user leaves the app during its countdown and comes back: the countdown goes on to the main screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the ad's image decodes as on a device (Fresco's pooled bitmap)
    public void theSplashCountdownGoesOnAfterTheAppComesBack() throws Exception {
        server.state().table("accounts").put("8613800000001", "100777");
        server.state().table("users").put("100777", new org.json.JSONObject().put("id", 100777).put("nick", "Moon").toString());
        server.state().table("feed_labels").put("0", new org.json.JSONObject().put("tagid", 0).put("tag_name", "Hot").toString());
        // A banner of type 1 with a picture served by the replacement server; after sign-in the
        // test waits until the open screen item is stored so the next launch has a splash ad.
        server.state().table("banners").put("1", new org.json.JSONObject().put("id", 1).put("type", 1)
                .put("pic", server.baseUrl() + "/skin/person_tab_bg.png").put("jmp_url", "").put("name", "Summer party").toString());
        StartHost host = new StartHost(tmp.getRoot(), new PrintWriter(out, true));
        host.openLauncher();
        host.walk(3000, 60000);
        host.signInWithPhone(server, "13800000001");
        LocalServerRule.awaitMain(() -> HomeBannerItemModel.getBannerItem("open_screen_info") != null, 10_000);

        // The second launch; the short 1 s quiet window stops walking while the countdown's skip
        // button is still showing.
        Activity launcher = host.openLauncher();
        host.walk(1000, 20000);
        assertTrue(out.toString(), launcher.findViewById(R.id.btn_skip).isShown());
        // Pausing and stopping, then restarting and resuming the same screen, is how the system
        // takes the app away and brings it back.
        host.controller().pause().stop();
        host.controller().restart().resume();
        // Advances the main looper by six seconds so the countdown's scheduled work can finish
        // after the return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(out.toString(), host.walk(1000, 20000) instanceof MainActivity);
    }
}
