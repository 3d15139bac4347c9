/*
 * Tests adding a room admin through the AdminManagerImpl singleton against the local server rule.
 * The first test covers the success path, where the server records the admin and the manager
 * reloads its list. The second covers refusal, where the server's admin limit is zero. The test
 * instance subscribes to the default EventBus and collects each ChatEvent action. A test can then
 * wait for the reload notice, or prove that none came.
 */
package com.quavatro.cyvozo.business.room.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quavatro.cyvozo.base.ui.AppContextProvider;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.imchat.event.ChatEvent;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class AdminManagerImplTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * Filled by onEvent on each EventBus delivery. The first test waits for "ADMIN_LIST_CHANGE" to
     * appear here, and the second asserts the list stays empty.
     */
    private final List<String> events = new ArrayList<>();

    public void onEvent(ChatEvent event) {
        events.add(event.action);
    }

    @Before
    public void setUp() throws Exception {
        // User 42 must exist on the server so the reloaded admin list can carry the nick "Mira".
        server.state().table("users").put("42", new JSONObject().put("id", 42).put("nick", "Mira").toString());
        // As the Application does at its start: strings and toasts find the app through these.
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        server.prepareDomains(RuntimeEnvironment.getApplication());
        // Undone in tearDown so the shared default bus keeps no finished test instance subscribed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void anAddedAdminIsInTheReloadedList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdminManagerImpl manager = AdminManagerImpl.getInstance();

        manager.addAdmin(activity, 42, "100");
        LocalServerRule.awaitMain(() -> events.contains("ADMIN_LIST_CHANGE"), 10_000);

        assertTrue(manager.isAdmin(42));
        assertEquals("Mira", manager.getAdmins().get(0).nick);
        assertEquals(5, manager.getLimitCount());
        assertTrue(server.state().table("room_admins").containsKey("42"));
    }

    @Test
    public void aFullAdminListIsRefusedWithADialog() {
        // With a limit of zero, even the first admin is over the limit. The add is refused with a
        // dialog: no server entry is made and no reload event is sent.
        server.state().flags.put("admin_limit", "0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AdminManagerImpl.getInstance().addAdmin(activity, 42, "100");
        LocalServerRule.awaitMain(() -> ShadowDialog.getLatestDialog() != null, 10_000);

        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(server.state().table("room_admins").containsKey("42"));
        assertTrue(events.isEmpty());
    }
}
