package com.quavatro.cyvozo.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.galleza.common.network.domain.DomainConfig;
import com.galleza.common.network.domain.DomainManager;
import com.galleza.common.network.domain.DomainPreparedCallback;
import com.quavatro.cyvozo.base.ui.AppContextProvider;
import com.quavatro.cyvozo.ComponentCenter;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.commercial.launcher.privacy.PrivacyPrefs;
import com.quavatro.cyvozo.network.http.HttpClientHelper;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import stub.server.ReplacementServer;
import stub.server.ServerState;

/**
 * Starts the replacement server (stub.server) on loopback for one test and points the app at it
 * (the system property DomainManager reads); stops it afterwards. Use as
 * {@code @Rule public LocalServerRule server = new LocalServerRule();}, then
 * {@link #prepareDomains(Context)} before code that sends requests.
 */
public class LocalServerRule extends ExternalResource {
    private ReplacementServer server;
    private boolean signedIn;

    @Override
    protected void before() throws Throwable {
        server = new ReplacementServer().start();
    }

    @Override
    protected void after() {
        DomainManager.getInstance().stopRefreshDomain();
        server.stop();
        if (signedIn) {
            UserManager.getInstance().clearUser();
        }
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    public ServerState state() {
        return server.state();
    }

    /** The domain config the Application builds (same path, parameter and fixed addresses). */
    public static DomainConfig appDomainConfig() {
        return new DomainConfig.Builder()
                .addParam("key", "ssswitch")
                .setApiPath("/api/appconfig/get_raw")
                .setDomains("203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4")
                .build();
    }

    /** Runs domain preparation against the server and waits until the domains are ready. */
    public void prepareDomains(Context context) {
        DomainManager dm = DomainManager.getInstance();
        dm.init(context, appDomainConfig());
        final Throwable[] error = new Throwable[1];
        final boolean[] done = new boolean[1];
        dm.setPrepareCallback(new DomainPreparedCallback() {
            @Override
            public void onDomainReady() {
                done[0] = true;
            }

            @Override
            public void onDomainError(Throwable throwable, boolean firstPrepare) {
                error[0] = throwable;
                done[0] = true;
            }
        });
        dm.startRefreshDomain();
        awaitMain(() -> done[0], 10_000);
        if (error[0] != null) {
            throw new AssertionError("domain preparation failed", error[0]);
        }
    }

    /**
     * A signed-in app as the start leaves it: what the Application initialises (resources, context,
     * images), the login result of {@code uid} (session "s-uid", known to the server) and domains
     * prepared against this server.
     */
    public void signIn(Application app, int uid) {
        initApp(app);
        LoginResultModel login = new LoginResultModel();
        login.uid = uid;
        login.session = "s-" + uid;
        UserManager.getInstance().setLoginResult(login);
        signedIn = true;
        state().flags.put("uid", String.valueOf(uid));
        state().table("sessions").put(login.session, String.valueOf(uid));
        prepareDomains(app);
    }

    /** What the start does before a screen opens, with nobody signed in: as signIn, without the login. */
    public void startApp(Application app) {
        initApp(app);
        prepareDomains(app);
    }

    /** What the launcher does once the user consents and the domains are ready (after signIn or startApp). */
    public static void launcherDone(Application app) {
        PrivacyPrefs.PrivacyAgreement.setAgreed();
        HttpClientHelper.init(null, app);
        ComponentCenter.registerLifecycleCallbacks(app);
        shadowOf(app).grantPermissions(PermissionHelper.BASIC_PERMISSIONS);
        ComponentCenter.onAppReady(app);
    }

    private static void initApp(Application app) {
        ResourceUtils.init(app);
        AppContextProvider.init(app);
        stub.fresco.FrescoHost.initialize(app);
    }

    /** Runs the main looper until the condition holds; fails after timeoutMs. */
    public static void awaitMain(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // What the main thread has queued runs before the first look (a condition already true, e.g. a
        // server state a fast answer has set, must not skip the main thread's own work).
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
