/*
 * Runs DomainManager's domain refresh against the local server and records what its prepare
 * callback reports. A good answer makes the domains available and maps the "App" key to the
 * server's base URL. An error answer is reported as a domain error marked as the first
 * preparation, and the domains stay unavailable.
 */
package com.galleza.common.network.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DomainManagerTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preparationFetchesTheDomainsAndReportsReady() {
        Recorder recorder = prepare();

        assertTrue(recorder.ready);
        assertTrue(DomainManager.getInstance().domainAvailable());
        // ServiceInfoManager replaces "App_HOST" with the App domain, so "App_HOST/api/live/info"
        // becomes the base URL followed by "/api/live/info".
        assertEquals(server.baseUrl(), DomainManager.getInstance().getDomainForKey("App"));
        assertEquals(server.baseUrl() + "/api/live/info",
                ServiceInfoManager.getInstance().getUrl("App_HOST/api/live/info"));
    }

    @Test
    public void anErrorAnswerIsReportedAsADomainError() {
        // This flag makes the local server answer the config request with an error.
        server.state().flags.put("config_error", "true");

        Recorder recorder = prepare();

        assertFalse(recorder.ready);
        assertNotNull(recorder.error);
        assertTrue(recorder.firstPrepare);
        assertFalse(DomainManager.getInstance().domainAvailable());
    }

    private Recorder prepare() {
        DomainManager dm = DomainManager.getInstance();
        dm.init(context, LocalServerRule.appDomainConfig());
        Recorder recorder = new Recorder();
        // The callback is set before the refresh starts, so its first result is not missed. The
        // manager is a shared instance, so any refresh still running is stopped first.
        dm.setPrepareCallback(recorder);
        dm.stopRefreshDomain();
        dm.startRefreshDomain();
        LocalServerRule.awaitMain(() -> recorder.ready || recorder.error != null, 10_000);
        return recorder;
    }

    /**
     * Keeps each callback's latest result so the tests can assert on it after the wait.
     */
    private static class Recorder implements DomainPreparedCallback {
        boolean ready;
        Throwable error;
        boolean firstPrepare;

        @Override
        public void onDomainReady() {
            ready = true;
        }

        @Override
        public void onDomainError(Throwable throwable, boolean firstPrepare) {
            error = throwable;
            this.firstPrepare = firstPrepare;
        }
    }
}
