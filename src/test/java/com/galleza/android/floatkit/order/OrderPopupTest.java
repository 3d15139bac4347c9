/*
 * Feeds order pushes straight into the app's push receiver and checks the floating order popup
 * drawn over the current activity. The first test shows that a push without an order in its
 * extra_info brings no popup, that the popup's texts come from the order's fields, and that
 * accepting removes the popup and moves the order to status 2 on the local server. The second lets
 * an order's start time pass while its popup shows, then checks that the popup goes and that its
 * accept button's text stops changing.
 */
package com.galleza.android.floatkit.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galleza.android.floatkit.widget.ActivityFloatViewHelper;
import com.galleza.ssvoice.R;
import com.quavatro.cyvozo.business.push.receiver.PushMsgReceiver;
import com.quavatro.cyvozo.push.InkeBasePushReceiver;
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
public class OrderPopupTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void anOrderPushFloatsOverTheScreenAndAcceptingItAcceptsTheOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // User 7 is the order's play_uid below, so the signed-in user is the one the order is for.
        server.signIn(app, 7);
        server.state().table("orders").put("o-1", new JSONObject().put("order_id", "o-1")
                .put("play_uid", 7).put("boss_uid", 8).put("status", 1).toString());
        // Initialised before the first push arrives, as the app's start would do.
        new FloatKitAppHelper().init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Pushes as the push service hands them to the app's receiver.
        receive(app, "{\"type\":\"toast_confirm\",\"taskid\":\"n-" + System.nanoTime() + "\"}");
        // A push with no extra_info leaves no popup, even once the main looper has run everything
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ActivityFloatViewHelper.INSTANCE.findFloatView(activity));

        // order_start is in seconds: the wall clock divided by 1000, plus 3600, which puts it an
        // hour ahead, so the start time cannot pass during this test.
        JSONObject order = new JSONObject().put("order_id", "o-1").put("skill_name", "Voice chat").put("round", 2)
                .put("skill_unit_name", "h").put("boss_nick", "Ann").put("income", 120).put("show_again_duration", 300)
                .put("order_start", System.currentTimeMillis() / 1000 + 3600);
        // A nanoTime suffix gives each push its own taskid.
        receive(app, new JSONObject().put("type", "toast_confirm").put("taskid", "o-" + System.nanoTime())
                .put("extra_info", new JSONObject().put("biz_type", "order").put("biz_content", order)).toString());
        // The popup appears asynchronously, so the test waits up to ten seconds on the main thread
        // instead of asserting at once.
        LocalServerRule.awaitMain(() -> ActivityFloatViewHelper.INSTANCE.findFloatView(activity) != null, 10_000);

        View popup = ActivityFloatViewHelper.INSTANCE.findFloatView(activity);
        assertNotNull(popup);
        // The title joins skill_name, " x", round and skill_unit_name: "Voice chat", 2 and "h"
        // give "Voice chat x2h".
        assertEquals("Voice chat x2h", ((TextView) popup.findViewById(R.id.order_title)).getText().toString());
        assertEquals("Ann给你下了订单", ((TextView) popup.findViewById(R.id.order_customer)).getText().toString());

        popup.findViewById(R.id.accept_order_button).performClick();
        // The popup is gone right after the click, but the server's change of o-1 from status 1 to
        // 2 arrives later and must be waited for.
        assertNull(ActivityFloatViewHelper.INSTANCE.findFloatView(activity));
        LocalServerRule.awaitMain(() -> String.valueOf(server.state().table("orders").get("o-1")).contains("\"status\":2"), 10_000);
    }

    /** An order whose start time passes while its popup shows: the popup closes and its countdown stops. */
    @Test
    public void aPopupWhoseStartTimePassesClosesAndStopsCounting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app, 7);
        new FloatKitAppHelper().init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With order_start only three seconds ahead, the start time passes within the wait below.
        JSONObject order = new JSONObject().put("order_id", "o-2").put("skill_name", "Voice chat").put("round", 1)
                .put("skill_unit_name", "h").put("boss_nick", "Ann").put("income", 120).put("show_again_duration", 300)
                .put("order_start", System.currentTimeMillis() / 1000 + 3);
        receive(app, new JSONObject().put("type", "toast_confirm").put("taskid", "o-" + System.nanoTime())
                .put("extra_info", new JSONObject().put("biz_type", "order").put("biz_content", order)).toString());
        LocalServerRule.awaitMain(() -> ActivityFloatViewHelper.INSTANCE.findFloatView(activity) != null, 10_000);
        // The button is kept so its text can still be read after the popup has been removed.
        TextView accept = ActivityFloatViewHelper.INSTANCE.findFloatView(activity).findViewById(R.id.accept_order_button);

        // Each pass moves the main looper's clock on by one second, until the popup is gone.
        LocalServerRule.awaitMain(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ActivityFloatViewHelper.INSTANCE.findFloatView(activity) == null;
        }, 10_000);
        // The text at closing is the baseline. The loop then lets three real seconds and three
        // looper seconds pass, because order_start was taken from the wall clock. The text must
        // stay the same, which shows the countdown has stopped.
        String shown = accept.getText().toString();
        for (int i = 0; i < 3; i++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(shown, accept.getText().toString());
    }

    /**
     * Calls the receiver directly with the pass-through action, the type "MI" and the message as
     * extras, as the push service would deliver them.
     */
    private static void receive(Application app, String message) {
        new PushMsgReceiver().onReceive(app, new Intent(InkeBasePushReceiver.ACTION_PASS_THROUGH)
                .putExtra(InkeBasePushReceiver.EXTRA_TYPE, "MI")
                .putExtra(InkeBasePushReceiver.EXTRA_MESSAGE, message));
    }
}
