/*
 * Drives the union room-list presenter against three stored rooms, two in union 7 and one in union
 * 8, and collects what the presenter hands to its view. The view is a method reference that
 * appends to loaded, so each delivery, null included, adds one entry. One test checks union 7's
 * rooms and their status flags. The other sets the server's union_error flag and expects a null
 * delivery.
 */
package com.quavatro.cyvozo.business.room.union.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavatro.cyvozo.business.room.union.model.entity.UnionRoomListData;
import com.quavatro.cyvozo.business.room.union.presenter.contract.UnionRoomCallback;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnionRoomListPresenterTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private final List<UnionRoomListData.UnionRoomListInfo> loaded = new ArrayList<>();
    /**
     * UnionRoomCallback is used here as a single-method interface. Each load is expected to call
     * it once, which the tests await as loaded.size() == 1.
     */
    private final UnionRoomCallback view = loaded::add;

    @Before
    public void rooms() throws Exception {
        server.state().table("rooms").put("100", new JSONObject().put("id", "100").put("name", "Night talk")
                .put("guild_id", 7).put("start_live", 1));
        server.state().table("rooms").put("101", new JSONObject().put("id", "101").put("name", "Morning songs")
                .put("guild_id", 7));
        server.state().table("rooms").put("200", new JSONObject().put("id", "200").put("name", "Elsewhere")
                .put("guild_id", 8));
        server.prepareDomains(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theUnionsRoomsReachTheView() {
        // "101" is passed as the current room. Room 101 is the second row below, whose is_in_room
        // is 1.
        new UnionRoomListPresenter(view).loadRoomList(7, "101");
        LocalServerRule.awaitMain(() -> loaded.size() == 1, 10_000);

        List<UnionRoomListData.InfoBean> rooms = loaded.get(0).getInfo();
        // Only two rows appear because room 200 belongs to union 8. Room 100 comes first and
        // carries start_live 1, the value checked next.
        assertEquals(2, rooms.size());
        assertEquals("Night talk", rooms.get(0).getLive().name);
        assertEquals(1, rooms.get(0).getStatus().is_start_live());
        assertEquals(1, rooms.get(1).getStatus().is_in_room());
    }

    @Test
    public void aFailedRequestGivesTheViewNoList() {
        server.state().flags.put("union_error", "true");
        new UnionRoomListPresenter(view).loadRoomList(7, "101");
        LocalServerRule.awaitMain(() -> loaded.size() == 1, 10_000);

        // On failure the view receives a null element, not an empty list.
        assertNull(loaded.get(0));
    }
}
