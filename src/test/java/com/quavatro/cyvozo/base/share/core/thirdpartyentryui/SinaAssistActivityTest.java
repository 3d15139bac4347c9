/*
 * Checks, under Robolectric, the screen the global share client opens for a SINA share. start()
 * sends a web share from a host activity, takes the intent that was started for a result and
 * builds SinaAssistActivity from it. errorCode then reads how the screen ended: it must be
 * finishing with RESULT_OK, and the code comes from the extra_share_error_code extra. With no
 * Weibo package installed the test expects -236. With the package installed, the request is
 * forwarded to that app and its answer becomes 200.
 */
package com.quavatro.cyvozo.base.share.core.thirdpartyentryui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.base.share.core.shareparam.WebShareParam;
import com.quavatro.cyvozo.mechanism.newshare.ShareClients;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SinaAssistActivityTest {

    /** Starts the screen the way a share sheet's Weibo item does (the app's share client, from a host activity). */
    private SinaAssistActivity start() {
        // The host is fully set up so that its shadow records the intent the share client starts
        // from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareClients.getGlobalShareClient().share(host, ShareTarget.SINA,
                new WebShareParam("Room", "Come and listen", "https://example.invalid/r/1"), null);
        // This takes the oldest intent started for a result. If none was started, reading .intent
        // throws, and the test fails before the screen is built.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        // Building the screen from this intent gives it the extras of a real share. setup() drives
        // it to resumed, by which point the tests expect it either to have finished or to have
        // forwarded the share.
        return Robolectric.buildActivity(SinaAssistActivity.class, intent).setup().get();
    }

    private static int errorCode(SinaAssistActivity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // The result is only read once finish has been called, so the finishing check comes first.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // A missing extra reads as 0, which matches neither -236 nor 200, so an absent code fails
        // the assertions.
        return shadow.getResultIntent().getIntExtra("extra_share_error_code", 0);
    }

    @Test
    public void withoutWeiboAppFinishesWithParamError() {
        // No package is registered in this test, so the screen has no app to hand the share to.
        assertEquals(-236, errorCode(start()));
    }

    /** With Weibo installed the share goes to the Weibo app, and its success answer ends the screen with 200. */
    @Test
    public void sharesThroughWeiboAppAndReportsSuccess() {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Installing the PackageInfo makes package queries in this test find the app. Robolectric
        // resets its environment for each test, so the other test does not see it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);

        SinaAssistActivity activity = start();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The request names both the action and the package explicitly, and carries the app key
        // and the message text as extras.
        assertEquals("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY", request.intent.getAction());
        assertEquals("com.sina.weibo", request.intent.getPackage());
        assertEquals("YOUR_WEIBO_APP_KEY", request.intent.getStringExtra("_weibo_appKey"));
        String text = request.intent.getStringExtra("_weibo_message_text");
        // Only the start (title and description, joined by spaces) and the end of the link are
        // pinned, so anything between them may vary. The text is passed as the failure message.
        assertTrue(text, text.startsWith("Room Come and listen ") && text.endsWith("/r/1"));

        // An answer whose error code is 0, returned as RESULT_OK for the same request intent, is
        // what ends the screen with 200.
        Intent answer = new Intent().putExtra("_weibo_resp_errcode", 0);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        assertEquals(200, errorCode(activity));
    }
}
