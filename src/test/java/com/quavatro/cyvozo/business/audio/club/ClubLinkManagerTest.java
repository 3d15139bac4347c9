package com.quavatro.cyvozo.business.audio.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.quavatro.cyvozo.business.audio.base.ui.AudioRoomLinkUsersListener;
import com.quavatro.cyvozo.business.audio.club.entity.LinkSeatModel;
import com.quavatro.cyvozo.business.audio.club.event.LinkDataEvent;
import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;
import com.quavatro.cyvozo.business.audio.makefriend.model.MakeFriendAudiosLoveValue;
import com.quavatro.cyvozo.business.user.account.event.UpdateTop3Rank;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The room's seats reach the room screen; the user seated there hangs up with the link button. */
@RunWith(RobolectricTestRunner.class)
public class ClubLinkManagerTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @After
    public void leave() {
        ClubManager.getInstance().reset();
    }

    @Test
    public void seatsReachTheRoomAndTheLinkButtonHangsUp() {
        server.signIn(RuntimeEnvironment.getApplication(), 7001);
        server.state().table("room_seats").put("live-9:2", "7001");

        LiveModel live = new LiveModel();
        live.id = "live-9";
        live.slot = 8;
        ClubManager.getInstance().setCurrentLive(live);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClubLinkManager manager = ClubManager.getInstance().createLinkManager(activity, live);
        final List<AudioLinkInfo> shown = new ArrayList<>();
        manager.setListener(new AudioRoomLinkUsersListener() {
            @Override
            public void onLinkSeatsUpdated(List<AudioLinkInfo> currentLinks, List<LinkSeatModel> locked) {
                shown.clear();
                shown.addAll(currentLinks);
            }

            @Override
            public void onTop3RankUpdated(UpdateTop3Rank tops) {
            }

            @Override
            public void onLinkInfoChanged(AudioLinkInfo linkInfo, int status) {
            }

            @Override
            public void onLoveValueUpdated(List<MakeFriendAudiosLoveValue> userLoveValues) {
            }
        });

        AudioLinkInfo me = new AudioLinkInfo();
        me.u = new UserModel();
        me.u.id = 7001;
        me.slt = 2;
        me.dis_slt = 3;
        EventBus.getDefault().post(new LinkDataEvent(Collections.singletonList(me), new ArrayList<>()));
        assertEquals(1, shown.size());
        assertEquals(ClubManager.LINK_STATE_LINKED, ClubManager.getInstance().getLinkState());
        assertNotNull(ClubManager.getInstance().getMusicController());

        manager.onLinkBtnClick();
        assertEquals(ClubManager.LINK_STATE_IDLE, ClubManager.getInstance().getLinkState());
        LocalServerRule.awaitMain(() -> server.state().table("room_seats").isEmpty(), 10_000);

        ClubManager.getInstance().release();
        assertNull(ClubManager.getInstance().getMusicController());
    }
}
