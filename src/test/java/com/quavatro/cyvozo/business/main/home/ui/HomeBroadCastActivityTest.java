package com.quavatro.cyvozo.business.main.home.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The broadcast wall (HomeBroadCastActivity), as the home tab's bulletin board opens it: the
 * server's gift broadcasts, one row each.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBroadCastActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void listsTheServersBroadcasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app, 8201);
        server.state().table("broadcasts").put("1", new JSONObject().put("time_key", 1).put("kind", "list")
                .put("sender_id", 8202).put("sender_name", "Ivo").put("recver_name", "Moon")
                .put("gift_name", "Rose").put("gift_num", 3).toString());

        HomeBroadCastActivity activity = Robolectric.buildActivity(HomeBroadCastActivity.class,
                new Intent(app, HomeBroadCastActivity.class)).setup().get();
        View wall = activity.getWindow().getDecorView();
        LocalServerRule.awaitMain(() -> Views.shows(wall, "Ivo") && Views.shows(wall, "Rose"), 10_000);
        assertTrue(Views.shows(wall, "Moon"));
    }
}
