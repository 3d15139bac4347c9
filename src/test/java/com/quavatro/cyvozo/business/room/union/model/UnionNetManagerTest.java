/*
 * Checks union applications against the local server's state. Setup stores room 100 under union 7
 * and points the app's domains at the server. The apply helper subscribes to the apply request,
 * moves results onto the main thread and waits for the first one, so each test reads a single
 * reply. One test applies and then reads the viewer's apply info; the other applies twice and
 * reads the error fields of the second reply.
 */
package com.quavatro.cyvozo.business.room.union.model;

import static org.junit.Assert.assertEquals;

import com.quavatro.cyvozo.base.ui.AppContextProvider;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.union.model.entity.UnionApplyReqData;
import com.quavatro.cyvozo.business.room.union.model.entity.UnionUserApplyData;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.android.schedulers.AndroidSchedulers;

@RunWith(RobolectricTestRunner.class)
public class UnionNetManagerTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void aUnionRoom() throws Exception {
        // As the Application does at its start: the mappers' toasts find the app through these.
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        // The room row carries guild_id 7, which the first test expects back as the union in the
        // viewer's apply info.
        server.state().table("rooms").put("100", new JSONObject().put("id", "100").put("guild_id", 7));
        server.prepareDomains(RuntimeEnvironment.getApplication());
    }

    private UnionApplyReqData apply(String liveId) {
        List<UnionApplyReqData> out = new CopyOnWriteArrayList<>();
        // The result is observed on the main thread, the thread awaitMain waits on. The
        // copy-on-write list lets one thread add while another reads the list.
        UnionNetManager.INSTANCE.applyRequest(liveId).observeOn(AndroidSchedulers.mainThread()).subscribe(out::add);
        // Waits up to 10 000 ms for a reply; get(0) returns the first one, and any later replies
        // are ignored.
        LocalServerRule.awaitMain(() -> !out.isEmpty(), 10_000);
        return out.get(0);
    }

    @Test
    public void anApplicationFromARoomMakesTheViewerAnApplicantOfItsUnion() {
        assertEquals(0, apply("100").dm_error);

        List<UnionUserApplyData> info = new CopyOnWriteArrayList<>();
        UnionNetManager.INSTANCE.getUserApplyInfo().observeOn(AndroidSchedulers.mainThread()).subscribe(info::add);
        LocalServerRule.awaitMain(() -> !info.isEmpty(), 10_000);

        // join_status 1 is what the server reports after the successful apply above. Guild id 7
        // traces back to room 100's guild_id in setup.
        assertEquals(Integer.valueOf(1), info.get(0).getJoin_status());
        assertEquals(Integer.valueOf(7), info.get(0).getGuild_info().getGuild_id());
    }

    @Test
    public void applyingTwiceIsRefused() {
        // The first reply is discarded; only its effect on the server state matters for the second
        // call.
        apply("100");
        UnionApplyReqData again = apply("100");

        assertEquals(1002, again.dm_error);
        assertEquals("already applied", again.error_msg);
    }
}
