/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand the incoming intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this activity. onResp acts only on
 * payment responses. It reports the outcome to the server, the user, EventBus subscribers and
 * PayStatistics, using the static currentOrderId and statsTag as shared state. The activity
 * finishes after every response, but not after a request.
 */
package com.galleza.ssvoice.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galleza.ssvoice.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvozo.gift.giftwall.event.GiftWallEvent;
import com.quavatro.cyvozo.base.ui.toast.ToastUtil;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.business.commercial.pay.model.PayCtrl;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.statistics.PayStatistics;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 描述： 微信支付界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate, which must run before onNewIntent can use it.
     */
    private IWXAPI wxApi;
    /**
     * Static and initially empty, so a success arriving before any order id is set is reported
     * with an empty id.
     */
    public static String currentOrderId = "";
    public static String statsTag = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the intent just delivered.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        if (resp.getType() == 5) {//微信支付
            if (resp.errCode == 0) { //如果没有出错
                // Status "0" with an empty extra argument. subscribe() starts the call without
                // waiting, so the toast and events below run immediately.
                PayCtrl.notifyPaymentStatus(String.valueOf(currentOrderId), String.valueOf(0), "").subscribe();
                ToastUtil.show(AppUtils.getString(R.string.e7));
                GiftWallEvent roomChargeSuccessEvent = new GiftWallEvent();
                roomChargeSuccessEvent.orderId = currentOrderId;
                EventBus.getDefault().post(roomChargeSuccessEvent);
                // Two events are posted on success: one carrying the order id, then a bare refresh
                // event.
                EventBus.getDefault().post(new com.cyvozo.gift.giftwall.event.GiftWallRefreshEvent());
                PayStatistics.onPaySuccess(statsTag, "weixin");
                Logger.log("userid:" + UserManager.getInstance().getUserId() + "currentOrderId:" + currentOrderId + "currencyType:" + PayCtrl.getPayCurrency());
            } else if (resp.errCode == -2) {
                ToastUtil.show(AppUtils.getString(R.string.e_));
                PayStatistics.onPayFailed(statsTag, "weixin", "" + resp.errCode, AppUtils.getString(R.string.e_));
            } else {
                ToastUtil.show(AppUtils.getString(R.string.e0));
                // All other codes share one toast and differ only in the logged reason. An
                // unlisted code such as -6 falls to default and is logged as sdk_err_unsupport,
                // the same as -5.
                switch (resp.errCode) {
                    case -5:  //不支持错误
                        PayStatistics.onPayFailed(statsTag, "weixin", "" + resp.errCode, "sdk_err_unsupport");
                        break;
                    case -4: //鉴权相关错误
                        PayStatistics.onPayFailed(statsTag, "weixin", "" + resp.errCode, "sdk_err_auth_denied");
                        break;
                    case -3:  //发送失败
                        PayStatistics.onPayFailed(statsTag, "weixin", "" + resp.errCode, "sdk_err_sent_failed");
                        break;
                    case -1:  //通用错误
                        PayStatistics.onPayFailed(statsTag, "weixin", "" + resp.errCode, "sdk_err_comm");
                        break;
                    default:  //其他错误
                        PayStatistics.onPayFailed(statsTag, "weixin", "" + resp.errCode, "sdk_err_unsupport");
                        break;
                }
            }
        }
        // Also reached for non-payment response types, so any response closes this activity.
        finish();
    }
}
