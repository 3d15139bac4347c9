package com.quavatro.cyvozo.base.share.core.thirdpartyentryui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.quavatro.cyvozo.base.share.core.ShareConfigs;
import com.quavatro.cyvozo.base.share.core.config.sina.SinaConfig;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SinaAssistActivityTest {

    private static final ShareParam PARAM = new ShareParam("Room", "Come and listen", "https://example.invalid/r/1");

    @After
    public void tearDown() {
        ShareConfigs.setSinaConfig(null);
    }

    /** Starts the screen the way the app does (launch from a host activity). */
    private SinaAssistActivity start() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SinaAssistActivity.launch(host, PARAM, 9);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SinaAssistActivity.class, intent).setup().get();
    }

    private static int errorCode(SinaAssistActivity activity) {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent().getIntExtra("extra_share_error_code", 0);
    }

    @Test
    public void withoutWeiboAppFinishesWithParamError() {
        ShareConfigs.setSinaConfig(new SinaConfig("app-key"));
        assertEquals(-236, errorCode(start()));
    }

    @Test
    public void withoutConfigFinishesWithConfigMissing() {
        assertEquals(-238, errorCode(start()));
    }

    /** With Weibo installed the share goes to the Weibo app, and its success answer ends the screen with 200. */
    @Test
    public void sharesThroughWeiboAppAndReportsSuccess() {
        ShareConfigs.setSinaConfig(new SinaConfig("app-key"));
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);

        SinaAssistActivity activity = start();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY", request.intent.getAction());
        assertEquals("com.sina.weibo", request.intent.getPackage());
        assertEquals("app-key", request.intent.getStringExtra("_weibo_appKey"));
        assertEquals("Room Come and listen https://example.invalid/r/1",
                request.intent.getStringExtra("_weibo_message_text"));

        Intent answer = new Intent().putExtra("_weibo_resp_errcode", 0);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        assertEquals(200, errorCode(activity));
    }
}
