package com.cyvozo.gift.giftwall.slider.intimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.delegate.GiftWallController;
import com.cyvozo.gift.giftwall.delegate.GiftWallDelegate;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendInfo;
import com.cyvozo.gift.giftwall.delegate.model.req.ReqContinueGiftEndParam;
import com.quavatro.cyvozo.ComponentCenter;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.mechanism.user.UserManager2;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.tencent.mmkv.MMKV;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
/** The gift wall's intimate page (its last top tab): the room's intimate gifts, chosen and sent. */
public class IntimateWallSliderContainerTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private final List<GiftSendInfo> sent = new ArrayList<>();

    /** The room's controller: it sends what the wall asks for, as the room does. */
    private final GiftWallController room = new GiftWallController() {
        @Override public void refresh() { }
        @Override public void selectGift(int position, GiftModel gift) { }
        @Override public void endContinueGift(ReqContinueGiftEndParam param) { }
        @Override public void sendGift2(GiftSendInfo info) {
            sent.add(info);
            RoomManager.ins().sendGift(info);
        }
        @Override public void showError(String errorStr) { }
        @Override public void setLoading(boolean isLoading) { }
        @Override public void onStart2() { }
        @Override public void onStop2() { }
    };

    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server.state().table("gifts").put("11", new JSONObject().put("id", 11).put("name", "Rose")
                .put("gold", 10).put("gold_type", 1).put("type", 0).toString());
        server.state().table("gifts").put("21", new JSONObject().put("id", 21).put("name", "Bond Ring")
                .put("gold", 20).put("gold_type", 1).put("type", 0).put("busi_type", 1314).toString());
        server.state().table("gifts").put("22", new JSONObject().put("id", 22).put("name", "Bond Star")
                .put("gold", 30).put("gold_type", 1).put("type", 0).put("busi_type", 1314).toString());
        server.state().table("wallet").put("gold", "100");
        MMKV.initialize(RuntimeEnvironment.getApplication());
        stub.fresco.FrescoHost.initialize(RuntimeEnvironment.getApplication());
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        server.prepareDomains(RuntimeEnvironment.getApplication());
        // As the launcher leaves the app once privacy is agreed and the domain is ready.
        ComponentCenter.registerLifecycleCallbacks(RuntimeEnvironment.getApplication());
        ComponentCenter.onAppReady(RuntimeEnvironment.getApplication());
        LoginResultModel login = new LoginResultModel();
        login.uid = 7301;
        login.session = "s-7301";
        UserManager2.getInstance().setLoginResult(login);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RoomManager.ins().roomActivity = activity; // as the room's fragment does when it opens
    }

    @After
    public void leaveRoom() {
        RoomManager.ins().roomActivity = null;
    }

    private GiftWallDelegate openWall() {
        GiftWallDelegate wall = (GiftWallDelegate) new GiftWallDelegate.Builder(activity)
                .withItemWidth(2)
                .withScreenWidth(4)
                .withBottomOffset(R.drawable.shape_room_gift_send_btn_n)
                .withSpacing(R.color.inke_color_white)
                .withRoomId("gift_wall_audio")
                .withColumnCount(2002)
                .withSenderId("room-1")
                .withTopOffset(R.color.business_giftwall_color)
                .withListener(room)
                .build();
        activity.setContentView(wall, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        wall.registerEventBus();
        wall.onShow();
        return wall;
    }

    private static void find(View view, String text, List<View> out) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    private static IntimateWallSliderContainer find(View view) {
        if (view instanceof IntimateWallSliderContainer) {
            return (IntimateWallSliderContainer) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            IntimateWallSliderContainer found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown cell of the gift with this name inside scope (its row view), once the wall is laid out. */
    private View cell(View scope, String name) {
        View wall = scope.getRootView();
        List<View> found = new ArrayList<>();
        LocalServerRule.awaitMain(() -> {
            wall.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            wall.layout(0, 0, 1080, 1920);
            found.clear();
            find(scope, name, found);
            return !found.isEmpty();
        }, 10_000);
        View view = found.get(0);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void anIntimateGiftChosenOnItsPageIsSentAndPaid() throws Exception {
        GiftWallDelegate wall = openWall();
        wall.findViewById(R.id.intimate_present_llyt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the first visit explains the intimate gifts once
        android.app.Dialog about = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(about != null && about.isShowing());
        about.dismiss();

        // the gift on the intimate page (the gift page lists it too)
        IntimateWallSliderContainer page = find(wall);
        assertTrue(page.isShown());
        cell(page, "Bond Star").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        wall.findViewById(R.id.btn_gift_send).performClick();

        assertEquals(1, sent.size());
        assertEquals(22, sent.get(0).giftId);
        LocalServerRule.awaitMain(() -> server.state().table("gift_sends").size() == 1, 10_000);
        JSONObject send = new JSONObject(server.state().table("gift_sends").values().iterator().next().toString());
        assertEquals(22, send.getInt("gift_id"));
        assertEquals("70", server.state().table("wallet").get("gold"));
    }

    @Test
    public void withoutIntimateGiftsNothingCanBeSent() throws Exception {
        server.state().table("gifts").remove("21");
        server.state().table("gifts").remove("22");
        GiftWallDelegate wall = openWall();
        cell(wall, "Rose"); // the gift page has loaded
        wall.findViewById(R.id.intimate_present_llyt).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        wall.findViewById(R.id.btn_gift_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.isEmpty());
        assertTrue(server.state().table("gift_sends").isEmpty());
    }
}
