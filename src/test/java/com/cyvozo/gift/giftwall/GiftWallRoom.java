package com.cyvozo.gift.giftwall;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.delegate.GiftWallController;
import com.cyvozo.gift.giftwall.delegate.GiftWallDelegate;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendInfo;
import com.cyvozo.gift.giftwall.delegate.model.req.ReqContinueGiftEndParam;
import com.quavatro.cyvozo.ComponentCenter;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.tencent.mmkv.MMKV;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift wall's tests share this room: a signed-in app (uid 7301, 100 gold) that the launcher has
 * made ready, a room activity, and the room's controller that sends what the wall asks for. The rule
 * runs inside its own server's rule.
 */
public class GiftWallRoom extends ExternalResource {
    public final LocalServerRule server = new LocalServerRule();

    /** What the wall asked the room to send, in order. */
    public final List<GiftSendInfo> sent = new ArrayList<>();

    public FragmentActivity activity;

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

    @Override
    public Statement apply(Statement base, Description description) {
        return server.apply(super.apply(base, description), description);
    }

    @Override
    protected void before() {
        server.state().table("wallet").put("gold", "100");
        MMKV.initialize(RuntimeEnvironment.getApplication());
        server.signIn(RuntimeEnvironment.getApplication(), 7301);
        // As the launcher leaves the app once privacy is agreed and the domain is ready.
        ComponentCenter.registerLifecycleCallbacks(RuntimeEnvironment.getApplication());
        ComponentCenter.onAppReady(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RoomManager.ins().roomActivity = activity; // as the room's fragment does when it opens
    }

    @Override
    protected void after() {
        RoomManager.ins().roomActivity = null;
    }

    /** A gold-paid gift (gold_type 1) on the server's gift list; busiType 1314 marks an intimate gift, 0 none. */
    public void putGift(int id, String name, int gold, int busiType) throws JSONException {
        JSONObject gift = new JSONObject().put("id", id).put("name", name).put("gold", gold).put("gold_type", 1).put("type", 0);
        if (busiType != 0) {
            gift.put("busi_type", busiType);
        }
        server.state().table("gifts").put(String.valueOf(id), gift.toString());
    }

    /** Builds and shows the wall as the audio room does (AudioRoomFragment.initGiftWall). */
    public GiftWallDelegate openWall() {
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

    /**
     * The shown cell (row view) of the gift with this name inside scope (a page of the wall, or the
     * whole wall), waiting until the page's load has put it there.
     */
    public static View cell(View scope, String name) {
        View window = scope.getRootView();
        List<View> found = new ArrayList<>();
        LocalServerRule.awaitMain(() -> {
            window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 1080, 1920);
            found.clear();
            find(scope, name, found);
            return !found.isEmpty();
        }, 10_000);
        View view = found.get(0);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
