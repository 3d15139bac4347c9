/*
 * Runs AlbumPresenter against the test server's "albums" table, using a recording View that puts
 * each list passed to setItems into the shown reference. Three photos are seeded with states 1, 0
 * and 2. loadAlbum with false keeps only state 1, and with true keeps states 1 and 0, while state
 * 2 is dropped in both cases.
 */
package com.quavatro.cyvozo.business.user.album.presenter;

import static org.junit.Assert.assertEquals;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.album.AlbumContract;
import com.quavatro.cyvozo.business.user.album.model.AlbumItem;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AlbumPresenterTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * Null until setItems delivers a list; it is reset to null between loads, so each wait sees a
     * fresh result.
     */
    private final AtomicReference<ArrayList<AlbumItem>> shown = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        // No sign-in: prepareDomains points requests at the local server, and the album owner 7701
        // is passed straight to loadAlbum.
        server.prepareDomains(RuntimeEnvironment.getApplication());
        server.state().table("albums").put("7701", new JSONArray()
                .put(new JSONObject().put("pic", "a.jpg").put("state", 1))
                .put(new JSONObject().put("pic", "b.jpg").put("state", 0))
                .put(new JSONObject().put("pic", "c.jpg").put("state", 2)));
    }

    /** Another user's album shows only passed photos; one's own also shows those in review. */
    @Test
    public void albumKeepsPhotosByReviewState() {
        AlbumPresenter presenter = new AlbumPresenter(new View());
        presenter.loadAlbum(7701, false);
        LocalServerRule.awaitMain(() -> shown.get() != null, 10_000);
        // Only a.jpg, with state 1, is kept for someone else's album.
        assertEquals(1, shown.get().size());
        assertEquals("a.jpg", shown.get().get(0).pic);

        // Cleared so the next wait cannot pass on the first load's list.
        shown.set(null);
        presenter.loadAlbum(7701, true);
        LocalServerRule.awaitMain(() -> shown.get() != null, 10_000);
        assertEquals(2, shown.get().size());
        // The user's own album keeps a.jpg and b.jpg in server order, so index 1 is b.jpg, and
        // c.jpg with state 2 is gone.
        assertEquals("b.jpg", shown.get().get(1).pic);
    }

    /**
     * Only setItems records anything; the other callbacks are left empty because this test never
     * triggers them.
     */
    private class View implements AlbumContract.PresenterView {
        @Override public void setItems(ArrayList<AlbumItem> items) { shown.set(items); }
        @Override public void onPhotoDeleted() { }
        @Override public void onPhotoAdded(String url, int state) { }
        @Override public void onPhotoReplaced(String url, int state) { }
    }
}
