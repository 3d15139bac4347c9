/*
 * Calls the favorite model's static requests against the local server and blocks on each with
 * await, which subscribes, collects the emitted items and polls the main thread for up to ten
 * seconds before returning the first. The one test runs an ordered sequence for user 42, so each
 * step relies on the server state left by the steps before it.
 */
package com.quavatro.cyvozo.business.audio.favorite;

import static org.junit.Assert.assertEquals;

import com.quavatro.cyvozo.business.audio.favorite.pojo.FavoriteMyList;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class FavoriteModelImplTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void domains() {
        server.prepareDomains(RuntimeEnvironment.getApplication());
    }

    /**
     * No error handler is given, so a failed request leaves the list empty and the wait runs out.
     */
    private static <T> T await(Observable<T> request) {
        List<T> out = new ArrayList<>();
        request.subscribe(out::add);
        LocalServerRule.awaitMain(() -> !out.isEmpty(), 10_000);
        return out.get(0);
    }

    @Test
    public void aFavoritedRoomIsOnTheListUntilItIsDropped() {
        assertEquals(0, await(FavoriteModelImpl.getFavoriteState(42, "live-1", null)).getResultEntity().state);
        assertEquals(1, await(FavoriteModelImpl.setFavoriteState(42, "live-1", 1, null)).getResultEntity().state);
        await(FavoriteModelImpl.setFavoriteState(42, "live-2", 1, null));
        assertEquals(1, await(FavoriteModelImpl.getFavoriteState(42, "live-1", null)).getResultEntity().state);

        // Both favourites come back, live-1 first, in the order they were set.
        FavoriteMyList list = await(FavoriteModelImpl.requestFavorites(42, 1, 3, null)).getResultEntity();
        assertEquals(2, list.live.size());
        assertEquals("live-1", list.live.get(0).id);

        await(FavoriteModelImpl.setFavoriteState(42, "live-1", 0, null));
        // After live-1 is dropped, only live-2 is left, even with 1 in place of 3 as the request's
        // last number.
        list = await(FavoriteModelImpl.requestFavorites(42, 1, 1, null)).getResultEntity();
        assertEquals(1, list.live.size());
        assertEquals("live-2", list.live.get(0).id);
        assertEquals(0, await(FavoriteModelImpl.getFavoriteState(42, "live-1", null)).getResultEntity().state);
    }
}
