/*
 * Runs one share to Sina Weibo for a calling activity and reports the outcome back as an activity
 * result. launch stores the ShareParam in ParamStore and starts this activity for result. onCreate
 * reads the param back, builds a SinaShareDelegate and, on a fresh start, passes the param to it.
 * Replies from Weibo arrive through onNewIntent, onActivityResult and onResponse, which forward
 * them to the delegate. Three flags record which of these replies came in, so onResume can tell a
 * share the user abandoned from one still waiting for an answer.
 */
package com.quavatro.cyvozo.base.share.core.thirdpartyentryui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.base.share.core.ShareConfigs;
import com.quavatro.cyvozo.base.share.core.ShareEvents;
import com.quavatro.cyvozo.base.share.core.ShareException;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.base.share.core.config.sina.SinaConfig;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareParam;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.base.utils.ParamStore;
import com.quavatro.cyvozo.base.utils.guava.Preconditions;
import com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.WeiboBaseResponse;
import com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.WeiboHandler;
import com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.WeiboShareHelper;
import com.sina.weibo.sdk.WbSdk;

/**
 * 新浪微博回调接口callback
 */
public class SinaAssistActivity extends Activity implements WeiboHandler.WeiboCallback {
    /**
     * Set in onCreate only when a Sina config exists; if the config is missing the activity
     * finishes before this is assigned.
     */
    private SinaShareDelegate shareDelegate;

    /**
     * Set once onNewIntent delivers a reply, which stops onResume from treating the share as
     * cancelled.
     */
    private boolean newIntentReceived;
    /**
     * Holds whether the most recent activity result was RESULT_CANCELED; each new result
     * overwrites it.
     */
    private boolean cancelled;
    /**
     * Set by onResponse before it forwards the reply, so onResume will not finish with a cancel
     * after Weibo has answered.
     */
    private boolean responded;

    /**
     * Listener passed to the delegate; any error reported through it ends this activity with the
     * error code as its result.
     */
    private ShareEvents.ShareListener shareListener = new ShareEvents.ShareListener() {
        @Override
        public void onStart(ShareTarget target) {
            super.onStart(target);
        }

        @Override
        public void onError(ShareTarget target, int code, Throwable e) {
            finishWithErrorCode(code);
        }
    };

    /**
     * The param goes through ParamStore under a fixed key rather than in the intent extras, so
     * onCreate must read back with exactly the same key.
     */
    public static void launch(Activity activity, ShareParam shareParam, int requestCode) {
        Intent intent = new Intent(activity, SinaAssistActivity.class);
        ParamStore.put("share.sina.KEY_SHARE_PARAM", shareParam);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SinaConfig config = ShareConfigs.getSinaConfig();

        // 从外部获取分享参数
        ShareParam shareParam = ParamStore.get("share.sina.KEY_SHARE_PARAM", null);

        // Debug builds fail at once on a missing param; in release builds a null param reaches
        // doResponse, which reports -236.
        if (AppUtils.isDebug()) {
            Preconditions.checkArgument(shareParam != null, "");
        }

        // A missing config finishes with -238, and the share delegate is never created.
        if (config == null) {
            finishConfigMissing();
            return;
        }

        shareDelegate = new SinaShareDelegate(this, config, shareListener);
        shareDelegate.init(this, savedInstanceState);
        // After recreation from saved state the share is not started again; the delegate restores
        // itself through init instead.
        if (savedInstanceState == null) {
            //冷启动
            doResponse(shareParam);
        }
    }

    private void doResponse(ShareParam shareParam) {
        try {
            // A null param is reported as -236 and the activity then finishes with the cancel code
            // 201; an exception thrown by share is reported as -236 as well.
            if (shareParam == null) {
                shareListener.notifyError(ShareTarget.SINA, -236, new ShareException("sina share param error"));
                finishWithCancel();
                return;
            }
            shareDelegate.share(shareParam);
        } catch (Exception e) {
            shareListener.notifyError(ShareTarget.SINA, -236, e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes as cancelled only when Weibo is installed, the last activity result was a
        // cancel, no reply came in through onNewIntent or onResponse, and the activity is not
        // already finishing.
        if (!newIntentReceived && !responded
                && WbSdk.isWbInstall(AppUtils.getContext())
                && cancelled
                && !isFinishing()) {
            finishWithCancel();
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);

        newIntentReceived = true;
        shareDelegate.handleIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cancelled = (resultCode == RESULT_CANCELED);

        shareDelegate.onActivityResult(requestCode, resultCode, data);
        // Only an OK result has its data passed to handleIntent; every result still goes to the
        // delegate's onActivityResult.
        if (resultCode == RESULT_OK) {
            shareDelegate.handleIntent(this, data);
        }
    }

    @Override
    public void onResponse(WeiboBaseResponse baseResponse) {
        responded = true;
        if (shareDelegate != null) {
            shareDelegate.onResponse(baseResponse);
        }
    }

    private void finishWithCancel() {
        finishWithErrorCode(201);
    }

    private void finishConfigMissing() {
        finishWithErrorCode(-238);
    }

    /**
     * The result code is always RESULT_OK, so the caller must read the outcome from the
     * "extra_share_error_code" extra, for example 201 for a cancel or -238 for a missing config.
     */
    private void finishWithErrorCode(int code) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("extra_share_error_code", code);
        setResult(RESULT_OK, resultIntent);

        finish();
    }

    /**
     * Each of the three Weibo share callbacks passes this activity to the matching
     * WeiboShareHelper method.
     */
    @Override
    public void onWbShareCancel() {
        WeiboShareHelper.onShareCancel(this);
    }

    @Override
    public void onWbShareFail() {
        WeiboShareHelper.onShareFail(this);
    }

    @Override
    public void onWbShareSuccess() {
        WeiboShareHelper.onShareSuccess(this);
    }
}
