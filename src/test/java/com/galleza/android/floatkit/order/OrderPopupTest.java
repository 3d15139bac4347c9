package com.galleza.android.floatkit.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.galleza.android.floatkit.widget.ActivityFloatViewHelper;
import com.galleza.ssvoice.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.push.passthrough.ExtraDataModel;
import com.quavatro.cyvozo.business.push.passthrough.PushModel;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderPopupTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void anOrderPushFloatsOverTheScreenAndAcceptingItAcceptsTheOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResourceUtils.init(app);
        server.prepareDomains(app);
        server.state().flags.put("uid", "7");
        server.state().table("orders").put("o-1", new JSONObject().put("order_id", "o-1")
                .put("play_uid", 7).put("boss_uid", 8).put("status", 1).toString());
        new FloatKitAppHelper().init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PushModel notAnOrder = new PushModel();
        notAnOrder.type = PushModel.PUSH_TYPE_ALERT_POPUP;
        PopupHelper.handleOrderPush(notAnOrder);
        assertNull(ActivityFloatViewHelper.INSTANCE.findFloatView(activity));

        ExtraDataModel.BizOrderContent order = new ExtraDataModel.BizOrderContent();
        order.order_id = "o-1";
        order.skill_name = "Voice chat";
        order.round = 2;
        order.skill_unit_name = "h";
        order.boss_nick = "Ann";
        order.income = 120;
        order.show_again_duration = 300;
        order.order_start = System.currentTimeMillis() / 1000 + 3600;
        PushModel push = new PushModel();
        push.type = PushModel.PUSH_TYPE_ALERT_POPUP;
        push.extra_info = new ExtraDataModel();
        push.extra_info.bizType = "order";
        push.extra_info.bizContent = order;
        PopupHelper.handleOrderPush(push);

        View popup = ActivityFloatViewHelper.INSTANCE.findFloatView(activity);
        assertNotNull(popup);
        assertEquals("Voice chat x2h", ((TextView) popup.findViewById(R.id.order_title)).getText().toString());
        assertEquals("Ann给你下了订单", ((TextView) popup.findViewById(R.id.order_customer)).getText().toString());

        popup.findViewById(R.id.accept_order_button).performClick();
        assertNull(ActivityFloatViewHelper.INSTANCE.findFloatView(activity));
        LocalServerRule.awaitMain(() -> String.valueOf(server.state().table("orders").get("o-1")).contains("\"status\":2"), 10_000);
    }
}
