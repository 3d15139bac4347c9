package com.cyvozo.gift.continuegift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvozo.gift.commercial.CommercialParam;
import com.cyvozo.gift.core.ContinueGiftMessage;
import com.cyvozo.gift.delegate.CommercialDelegate;
import com.cyvozo.gift.resource.GiftResourceManager;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ContinueGiftTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private static UserModel user(int id, String nick) {
        UserModel user = new UserModel();
        user.id = id;
        user.nick = nick;
        return user;
    }

    private static ContinueGiftMessage rose(UserModel from, UserModel to, int count) {
        ContinueGiftMessage gift = new ContinueGiftMessage();
        gift.fromUser = from;
        gift.toUser = to;
        gift.id = 30;
        gift.name = "Rose";
        gift.resId = 30;
        gift.count = count;
        return gift;
    }

    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aComboGiftOfTheRoomPlaysOnTheBannerLaneAndAddsUp() throws Exception {
        server.state().table("gift_res").put("30",
                new JSONObject().put("id", 30).put("pic", "").put("aid", 5).toString());
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        server.prepareDomains(RuntimeEnvironment.getApplication());
        GiftResourceManager.getInstance().preload();
        LocalServerRule.awaitMain(() -> GiftResourceManager.getInstance().getResource(30) != null, 10_000);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout room = new RelativeLayout(activity);
        activity.setContentView(room);
        CommercialDelegate delegate = new CommercialDelegate(activity);
        room.addView(delegate, new RelativeLayout.LayoutParams(-1, -1));
        CommercialParam queue = new CommercialParam();
        queue.setLiveId("room-1");
        delegate.setup(queue, "room-1", user(2, "Host"), user(1, "Me"),
                ContinueGiftPresenter.LOOP_SINGLE_TYPE).attachBannerDefault();
        delegate.onStart();
        ViewGroup lane = (ViewGroup) ((ViewGroup) delegate.getChildAt(0)).getChildAt(0);

        UserModel amy = user(5, "Amy");
        // A gift of another room is dropped.
        delegate.getQueueManager().add("room-2", rose(amy, user(2, "Host"), 1));
        tick();
        assertEquals(View.GONE, lane.getVisibility());

        delegate.getQueueManager().add("room-1", rose(amy, user(2, "Host"), 0));
        tick();
        assertEquals(View.VISIBLE, lane.getVisibility());
        assertEquals("Amy → Host: Rose", ((TextView) lane.getChildAt(0)).getText().toString());
        assertEquals(" x1", ((TextView) lane.getChildAt(1)).getText().toString());

        // The same sender to the same receiver adds to the running combo.
        delegate.getQueueManager().add("room-1", rose(amy, user(2, "Host"), 2));
        tick();
        assertEquals(" x3", ((TextView) lane.getChildAt(1)).getText().toString());

        // Three seconds after the last hit the lane is free again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        delegate.onPause();
        assertEquals(View.GONE, lane.getVisibility());
    }
}
