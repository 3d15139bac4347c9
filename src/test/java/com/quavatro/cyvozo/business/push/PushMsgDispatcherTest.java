/*
 * Starts PushMsgDispatcher with the extras of a tapped notification, while MainActivity is marked
 * as running. It checks that the dispatcher hands the push's link to InKeWebActivity inside a
 * WebKitParam and then finishes itself.
 */
package com.quavatro.cyvozo.business.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.main.ui.MainActivity;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.push.InkePushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The see-through page a push service starts when the user taps its notification. */
@RunWith(RobolectricTestRunner.class)
public class PushMsgDispatcherTest {

    @Test
    public void aTappedNotificationOpensItsWebLinkInTheRunningApp() {
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        // The static flag stands for a running app; the finally block clears it so later tests in
        // the same process don't inherit it.
        MainActivity.isActive = true;
        try {
            // The msg extra is the push's JSON with its link and text. pushType and msgType mark
            // the intent as a notification tap from the OPPO channel.
            Intent tap = new Intent(RuntimeEnvironment.getApplication(), PushMsgDispatcher.class)
                    .putExtra("msg", "{\"link\":\"http://127.0.0.1/event?id=3\",\"abs\":\"New event\"}")
                    .putExtra("pushType", InkePushType.OPPOPUSH)
                    .putExtra("msgType", "notifyClick");
            // Only create() is run, so the hand-off is expected to happen in onCreate.
            PushMsgDispatcher page = Robolectric.buildActivity(PushMsgDispatcher.class, tap).create().get();

            Intent opened = shadowOf(page).getNextStartedActivity();
            assertEquals(InKeWebActivity.class.getName(), opened.getComponent().getClassName());
            WebKitParam param = (WebKitParam) opened.getSerializableExtra("WEBKIT_PARAMS");
            // The check uses startsWith because the URL may carry more after the push's link.
            assertTrue(param.getUrl().startsWith("http://127.0.0.1/event?id=3"));
            assertTrue(page.isFinishing());
        } finally {
            MainActivity.isActive = false;
        }
    }
}
