/*
 * Feeds pass-through pushes to PushMsgReceiver through the receive helper, one message type per
 * test. A msg push from the background posts a notification whose tap goes through
 * PushTransActivity to NotificationActivity. Text that is not JSON posts nothing. A user push
 * naming an audio room starts AudioRoomActivity, while one naming a live id posts a notification.
 * A service push asking for USER_INFO makes the app fetch the signed-in user again. Some tests
 * seed the server's users and rooms and sign in first, and a resumed activity after each test
 * returns the app to the foreground.
 */
package com.quavatro.cyvozo.business.push.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.audio.audience.ui.AudioRoomActivity;
import com.quavatro.cyvozo.business.main.notification.NotificationActivity;
import com.quavatro.cyvozo.business.push.passthrough.PushTransActivity;
import com.quavatro.cyvozo.push.InkeBasePushReceiver;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pass-through push, as a push service broadcasts it to the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushMsgReceiverTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * Set again in setUp for each test, from the Robolectric application.
     */
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ResourceUtils.init(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Calls onReceive directly with the MI channel's pass-through action and the raw message, so a
     * message reaches the receiver unparsed even when it is not valid JSON.
     */
    private void receive(String message) {
        Intent intent = new Intent(InkeBasePushReceiver.ACTION_PASS_THROUGH)
                .putExtra(InkeBasePushReceiver.EXTRA_TYPE, "MI")
                .putExtra(InkeBasePushReceiver.EXTRA_MESSAGE, message);
        new PushMsgReceiver().onReceive(app, intent);
    }

    /** A private-message push while the app is in the background posts its text; a tap opens the notices list. */
    @Test
    public void aMessagePushPostsItsTextAndTheTapOpensTheNotices() {
        // The user leaves the app: its last screen stops.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        // The taskid includes nanoTime so every run sends a task id not yet recorded.
        receive("{\"type\":\"msg\",\"abs\":\"Amy liked your post\",\"link\":\"ssvoice://?tab=10\",\"taskid\":\"r-" + System.nanoTime() + "\"}");
        LocalServerRule.awaitMain(() -> shadowOf(notifications).size() == 1, 10_000);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Amy liked your post", posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());

        // The tap targets PushTransActivity, and building that activity from the saved intent is
        // expected to start NotificationActivity and finish at once.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(PushTransActivity.class.getName(), tap.getComponent().getClassName());
        PushTransActivity trans = Robolectric.buildActivity(PushTransActivity.class, tap).setup().get();
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(trans).getNextStartedActivity().getComponent().getClassName());
        assertTrue(trans.isFinishing());
    }

    /**
     * Runs after each test and resumes a new activity, so the background state the message test
     * leaves does not carry into the next test.
     */
    @After
    public void backToTheApp() {
        Robolectric.buildActivity(Activity.class).setup();
    }

    /** A message that is no JSON is dropped: nothing is posted. */
    @Test
    public void aPushThatIsNoJsonIsDropped() throws Exception {
        // There is no event to wait for when nothing should happen, so a short sleep lets any
        // background work finish and idle runs the main thread's queue before the count is
        // checked.
        receive("not json {");
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
    }

    /** A user push naming an audio room opens that room. */
    @Test
    public void anAudioRoomUserPushOpensTheRoom() throws Exception {
        // The room's creator (200) and its live type are what the push's audioliveid and audiouser
        // point at.
        server.state().table("users").put("200", new JSONObject().put("id", 200).put("nick", "Star").toString());
        server.state().table("rooms").put("500", new JSONObject().put("id", "500").put("name", "Moonlight Lounge")
                .put("creator_id", 200).put("live_type", "audiolive").toString());
        server.signIn(app, 7001);
        // For this type the link sits in the "user" field, with pname=audioroom naming the page.
        receive("{\"type\":\"user\",\"user\":\"ssvoice://?pname=audioroom&audioliveid=500&audiouser=200\",\"taskid\":\"u-" + System.nanoTime() + "\"}");
        Intent[] opened = new Intent[1];
        // The room is started from the application context, so it is read from the application's
        // shadow. A one-element array holds the intent because a lambda cannot assign a local
        // variable.
        LocalServerRule.awaitMain(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null, 10_000);
        assertEquals(AudioRoomActivity.class.getName(), opened[0].getComponent().getClassName());
    }

    /** A user push for a live room (a live id, no page name) posts its text, and its tap opens the push's link. */
    @Test
    public void aLiveUserPushPostsItsText() {
        // This push carries two links. The "user" field names only a live id, and the
        // notification's tap is expected to carry the separate "link" field.
        String link = "ssvoice://?pname=audioroom&audioliveid=500&audiouser=200";
        receive("{\"type\":\"user\",\"abs\":\"Star is live\",\"user\":\"ssvoice://?live=500\",\"link\":\"" + link
                + "\",\"taskid\":\"u-" + System.nanoTime() + "\"}");
        LocalServerRule.awaitMain(() -> shadowOf(notifications).size() == 1, 10_000);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Star is live", posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
        assertEquals(link, shadowOf(posted.contentIntent).getSavedIntent().getDataString());
    }

    /** A service push naming USER_INFO makes the app fetch the signed-in user again from the server. */
    @Test
    public void aServicePushRefreshesTheSignedInUser() throws Exception {
        // The rename happens after sign-in, so only a fetch made after the push can see "Moon
        // renamed".
        server.signIn(app, 7001);
        server.state().table("users").put("7001", new JSONObject().put("id", 7001).put("nick", "Moon renamed").toString());
        receive("{\"type\":\"service\",\"link\":\"cmd=USER_INFO\",\"rand\":[\"0\",\"0\"],\"taskid\":\"s-" + System.nanoTime() + "\"}");
        // The wait tolerates a null user while the refetch is still under way.
        LocalServerRule.awaitMain(() -> UserManager.getInstance().getUser() != null
                && "Moon renamed".equals(UserManager.getInstance().getUser().nick), 10_000);
    }
}
