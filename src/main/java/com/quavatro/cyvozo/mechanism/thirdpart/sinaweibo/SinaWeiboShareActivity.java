/*
 * Receives the result of a Sina Weibo share, turns it into a toast and an EventCenter
 * notification, and then closes itself. onCreate builds and registers the share API and passes the
 * launch intent to handleWeiboResponse with this activity as the callback. onNewIntent does the
 * same for later intents, so results reach onResponse or the onWbShare methods. Every onResponse
 * path ends in finish, which adds a slide-out exit animation.
 */
package com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.toast.ToastUtil;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.common.R;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.mechanism.event.EventCenter;

public class SinaWeiboShareActivity extends CyvoZoBaseActivity implements WeiboHandler.WeiboCallback {

    /**
     * Null until onCreate runs, and onNewIntent uses it without a check, so it relies on onCreate
     * having set it.
     */
    private WeiboShareApi api = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //创建微博api对象
        api = WeiboShareApiFactory.create(this, "YOUR_WEIBO_APP_KEY");
        api.registerApp();
        try {
            api.handleWeiboResponse(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        api.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(WeiboBaseResponse baseResp) {
        // Codes 0, 1 and 2 send event 50001 with arguments 1, 2 and 4. Any other code shows no
        // toast and sends no event, but the activity still closes.
        switch (baseResp.errCode) {

            case 0:
                ToastUtil.show(AppUtils.getString(R.string.share_send_weibo_success));
                EventCenter.getInstance().notifyEvent(50001, 1, 0, "分享成功");
                break;
            case 1:
                EventCenter.getInstance().notifyEvent(50001, 2, 0, "分享取消");
                break;
            case 2:
                ToastUtil.show(AppUtils.getString(R.string.share_failure));
                EventCenter.getInstance().notifyEvent(50001, 4, 0, null);
                break;
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWbShareSuccess() {
        WeiboShareHelper.onShareSuccess(this);
    }

    @Override
    public void onWbShareCancel() {
        WeiboShareHelper.onShareCancel(this);
    }

    @Override
    public void onWbShareFail() {
        WeiboShareHelper.onShareFail(this);
    }
}
