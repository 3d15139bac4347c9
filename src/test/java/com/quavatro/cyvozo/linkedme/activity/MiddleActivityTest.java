package com.quavatro.cyvozo.linkedme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.microquation.linkedme.android.util.LinkProperties;
import com.quavatro.cyvozo.base.ui.AppContextProvider;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.business.user.account.UserProfileActivity;
import com.quavatro.cyvozo.mechanism.user.UserManager2;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.After;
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

    @After
    public void tearDown() {
        UserManager2.getInstance().clearUser();
    }

    @Test
    public void aSharedProfileLinkOpensThatUsersProfile() {
        Application app = RuntimeEnvironment.getApplication();
        ResourceUtils.init(app); // as the Application does at start
        AppContextProvider.init(app);
        LoginResultModel login = new LoginResultModel();
        login.uid = 7301;
        login.session = "s-7301";
        UserManager2.getInstance().setLoginResult(login);
        server.prepareDomains(app);

        // As the SDK hands a link to the activity the app names in setHandleActivity.
        LinkProperties link = new LinkProperties().setChannel("wechat")
                .addControlParameter("openUrl", "ssvoice://?pname=userhome&uid=100777")
                .addControlParameter("shareId", "42").addControlParameter("from", "linkedme");
        Intent intent = new Intent(app, MiddleActivity.class).putExtra("lmLinkProperties", link);
        MiddleActivity middle = Robolectric.buildActivity(MiddleActivity.class, intent).create().get();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(100777, opened.getIntExtra("user_id", 0));
        assertTrue(middle.isFinishing());
        LocalServerRule.awaitMain(() -> server.state().table("share_reports").size() == 1, 10_000);
    }
}
