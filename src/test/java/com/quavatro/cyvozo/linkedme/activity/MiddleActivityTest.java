/*
 * A single test signs a user in on the local server, builds the LinkProperties the SDK would pass
 * and creates MiddleActivity with them under the extra key lmLinkProperties. It then checks which
 * activity was started next, the user id taken from the uid query parameter of openUrl, that
 * MiddleActivity finishes, and that a share report reaches the server's share_reports table.
 */
package com.quavatro.cyvozo.linkedme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.microquation.linkedme.android.util.LinkProperties;
import com.quavatro.cyvozo.business.user.account.UserProfileActivity;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page the LinkedME SDK hands a resolved deep link to opens the screen the link names. */
@RunWith(RobolectricTestRunner.class)
public class MiddleActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void aSharedProfileLinkOpensThatUsersProfile() {
        Application app = RuntimeEnvironment.getApplication();
        // Signs in as user 7301; the profile expected to open is the link's uid 100777, not the
        // signed-in user's.
        server.signIn(app, 7301);

        // As the SDK hands a link to the activity the app names in setHandleActivity.
        LinkProperties link = new LinkProperties().setChannel("wechat")
                .addControlParameter("openUrl", "ssvoice://?pname=userhome&uid=100777")
                .addControlParameter("shareId", "42").addControlParameter("from", "linkedme");
        // The extra key must match the one MiddleActivity reads; only create() is run, so routing
        // and finishing must happen in onCreate.
        Intent intent = new Intent(app, MiddleActivity.class).putExtra("lmLinkProperties", link);
        MiddleActivity middle = Robolectric.buildActivity(MiddleActivity.class, intent).create().get();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(100777, opened.getIntExtra("user_id", 0));
        assertTrue(middle.isFinishing());
        // The share report is sent asynchronously, so it is awaited after the synchronous checks,
        // and exactly one row is expected.
        LocalServerRule.awaitMain(() -> server.state().table("share_reports").size() == 1, 10_000);
    }
}
