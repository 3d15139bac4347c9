package com.quavatro.cyvozo.business.user.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Another user's home page, opened through its own launcher (launchById) with the user's id.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherUserHomeActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /** A signed-in viewer gets the page, which loads the user from the server and shows the nick. */
    @Test
    public void theHomePageShowsTheServersUser() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), 7631);
        server.state().table("users").put("7631", new JSONObject().put("id", 7631).put("nick", "Me"));
        server.state().table("users").put("7632", new JSONObject().put("id", 7632).put("nick", "Marta"));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OtherUserHomeActivity.launchById(from, 7632, false, "otheruc");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(OtherUserHomeActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<OtherUserHomeActivity> page =
                Robolectric.buildActivity(OtherUserHomeActivity.class, intent).setup().visible();
        Activity home = page.get();
        TextView nick = home.findViewById(R.id.tv_user_head_name);
        LocalServerRule.awaitMain(() -> "Marta".equals(nick.getText().toString()), 10_000);
        assertEquals("77号:7632", ((TextView) home.findViewById(R.id.tv_user_head_id)).getText().toString());
        page.pause().stop().destroy();
    }

    /** A viewer who is not signed in is sent to sign in instead of the page. */
    @Test
    public void aSignedOutViewerIsSentToSignIn() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OtherUserHomeActivity.launchById(from, 7632, false, "otheruc");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("com.quavatro.cyvozo.business.login.ui.dialog.LoginDialogActivity",
                intent.getComponent().getClassName());
        assertEquals("otheruc", intent.getStringExtra("from"));
    }
}
