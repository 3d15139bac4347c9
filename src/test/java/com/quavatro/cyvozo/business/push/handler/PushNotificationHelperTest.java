/*
 * Hands PushMsgReceiver a HUAWEI pass-through broadcast of type "link" while the user is not in a
 * room. It waits for the one notification that follows, then checks its title and text and its tap
 * intent: an ACTION_VIEW on the push's link, marked as coming from a push.
 */
package com.quavatro.cyvozo.business.push.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.push.receiver.PushMsgReceiver;
import com.quavatro.cyvozo.push.InkeBasePushReceiver;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A link push outside a room: the helper posts the app's notification whose tap opens the link in the app. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationHelperTest {

    @Test
    public void aLinkPushPostsTheAppNotificationThatOpensTheLink() {
        Application app = RuntimeEnvironment.getApplication();
        ResourceUtils.init(app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // RoomManager is a shared singleton, so the flag is set explicitly to force the
        // outside-a-room path.
        com.quavatro.cyvozo.business.room.model.manager.RoomManager.ins().isInRoom = false;
        String link = "ssvoice://?pname=userhome&uid=7401";
        // onReceive is called directly, with no broadcast dispatch. The taskid carries
        // System.nanoTime(), so it is fresh and PushTaskRecord has not recorded it before.
        new PushMsgReceiver().onReceive(app, new Intent(InkeBasePushReceiver.ACTION_PASS_THROUGH)
                .putExtra(InkeBasePushReceiver.EXTRA_TYPE, "HUAWEI")
                .putExtra(InkeBasePushReceiver.EXTRA_MESSAGE, "{\"type\":\"link\",\"abs\":\"Bob is live now\",\"link\":\""
                        + link + "\",\"taskid\":\"h-" + System.nanoTime() + "\"}"));

        // The notification is posted asynchronously, so the test polls for it instead of checking
        // at once.
        LocalServerRule.awaitMain(() -> shadowOf(notifications).size() == 1, 10_000);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Cyvozo", posted.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        assertEquals("Bob is live now", posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
        // getSavedIntent returns the intent wrapped in the notification's PendingIntent; its uid
        // query value 7401 comes straight from the link.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("7401", tap.getData().getQueryParameter("uid"));
        assertEquals("push", tap.getStringExtra("from"));
    }
}
