/*
 * A single test feeds SinaWeiboShareActivity the intent Weibo answers with after a share, with
 * _weibo_resp_errcode 0. It checks that the activity finishes, that event 50001 arrives with
 * argument 1, and the toast's text. ResourceUtils and AppContextProvider are initialised with the
 * application before the activity is built, and a handler registered on the EventCenter singleton
 * records each event's arg1.
 */
package com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.AppContextProvider;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.R;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SinaWeiboShareActivityTest {

    /** Weibo's success answer: a toast, share event 50001 with argument 1, and the screen closes. */
    @Test
    public void successAnswerToastsNotifiesAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        ResourceUtils.init(app);
        AppContextProvider.init(app);
        List<Integer> events = new ArrayList<>();
        // Records only arg1 of each event, the value compared with 1 below.
        MessageHandler handler = (what, arg1, arg2, obj) -> events.add(arg1);
        EventCenter.getInstance().register(50001, handler);

        Intent answer = new Intent(app, SinaWeiboShareActivity.class).putExtra("_weibo_resp_errcode", 0);
        SinaWeiboShareActivity activity = Robolectric.buildActivity(SinaWeiboShareActivity.class, answer).setup().get();
        // Runs queued main-thread work so anything posted during setup, event or toast, arrives
        // before the handler is unregistered.
        ShadowLooper.idleMainLooper();
        // Unregistered before asserting so this handler does not keep recording in the singleton
        // after the test.
        EventCenter.getInstance().unregister(50001, handler);

        assertTrue(activity.isFinishing());
        assertEquals(List.of(1), events);
        // The toast has a custom view, so its text is read from the message TextView inside it.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(app.getString(R.string.share_send_weibo_success), message.getText().toString());
    }
}
