/*
 * Loads the user's balance and the diamond packages of the selected pay channel for a view, and
 * runs payments. For a payment, an order is created on the server, then handed to Alipay or WeChat
 * Pay through GmPay on the held activity. A successful payment reports the order's paid status
 * back to the server and reloads the balance; a failed or cancelled one only shows a toast.
 * payChannel is the only mutable state, written by setPayChannel and read by loadData.
 */
package com.quavatro.cyvozo.business.commercial.pay.presenter;

import android.app.Activity;

import com.galleza.common.gmpay.GmPay;
import com.galleza.common.gmpay.alipay.AlipayChannel;
import com.galleza.common.gmpay.alipay.AlipayRequest;
import com.galleza.common.gmpay.callback.PayCallback;
import com.galleza.common.gmpay.wechat.wxpay.WXPay;
import com.galleza.common.gmpay.wechat.wxpay.WechatRequest;
import com.quavatro.cyvozo.base.ui.toast.ToastUtil;
import com.quavatro.cyvozo.business.commercial.pay.PayContract;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.model.ChargeModel;
import com.quavatro.cyvozo.business.commercial.pay.model.PayCtrl;
import com.quavatro.cyvozo.business.commercial.pay.util.CommercialPayHelper;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.network.http.response.DataResponse;
import com.quavatro.cyvozo.user.account.UserAccountResultModel;

import rx.functions.Action1;

/**
 * Presenter of the charge screen and the charge dialogs: loads the balance and the diamond
 * packages of the chosen channel, creates an order on the server and hands it to WeChat Pay or
 * Alipay; a paid order is reported to the server and the balance reloaded.
 */
public class ChargePresenter implements PayContract.PayPresenter {

    /**
     * Passed to GmPay.pay as the host of each payment.
     */
    private final Activity activity;
    private final PayContract.PayView view;
    private final ChargeModel model;
    /** "0" WeChat, "1" Alipay. */
    private String payChannel = "0";

    public ChargePresenter(Activity activity, PayContract.PayView view, ChargeModel model) {
        this.activity = activity;
        this.view = view;
        this.model = model;
    }

    @Override
    public void loadAccount() {
        model.loadAccount().subscribe(new Action1<DataResponse<UserAccountResultModel>>() {
            @Override
            public void call(DataResponse<UserAccountResultModel> response) {
                UserAccountResultModel account = response.getResultEntity();
                // A balance counts only when the request succeeded, the entity is present and
                // dm_error is 0; any failure is only logged and the view is not told.
                if (response.isSuccess && account != null && account.dm_error == 0) {
                    view.setUserAccount(account);
                } else {
                    Logger.e("charge: balance failed " + response.getErrorCode());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.e("charge: balance failed " + throwable);
            }
        });
    }

    @Override
    public void loadDiamondPackage(String channel) {
        // Loading is shown here and hidden first in both callbacks, so every outcome closes it.
        view.showLoading();
        model.loadDiamondPackage(channel).subscribe(new Action1<DataResponse<PaymentInfoListModel>>() {
            @Override
            public void call(DataResponse<PaymentInfoListModel> response) {
                view.hideLoading();
                PaymentInfoListModel packages = response.getResultEntity();
                // A null payments list is treated like a failed request: the view gets showError
                // and onDataError.
                if (response.isSuccess && packages != null && packages.dm_error == 0 && packages.payments != null) {
                    view.setDiamondPackage(packages);
                    view.showContent();
                } else {
                    view.showError();
                    view.onDataError();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                view.hideLoading();
                view.showError();
                view.onDataError();
            }
        });
    }

    @Override
    public void setPayChannel(String channel) {
        // The channel is stored for later loadData calls, and its packages are loaded at once.
        payChannel = channel;
        loadDiamondPackage(channel);
    }

    @Override
    public void loadData() {
        // The two requests run independently; their callbacks can arrive in either order.
        loadAccount();
        loadDiamondPackage(payChannel);
    }

    @Override
    public void payByWechat(int chargeId, String manner, String wxSign, String extendAct) {
        pay(chargeId, manner, wxSign, extendAct);
    }

    @Override
    public void payByAlipay(int chargeId, String manner) {
        pay(chargeId, manner);
    }

    @Override
    public void pay(int chargeId, String manner) {
        // Alipay needs no WeChat fields, so both are sent as empty strings. For example, pay(12,
        // "alipay") creates the order for package 12 with wx_sign and extend_act empty.
        pay(chargeId, manner, "", "");
    }

    @Override
    public void pay(int chargeId, final String manner, String wxSign, String extendAct) {
        model.createPayment(chargeId, manner, wxSign, extendAct).subscribe(new Action1<DataResponse<ChargeModel.PaymentOrder>>() {
            @Override
            public void call(DataResponse<ChargeModel.PaymentOrder> response) {
                // Dismissed before any check, so the dialog closes on every outcome, including a
                // server error.
                view.dismissLoadingDialog();
                ChargeModel.PaymentOrder order = response.getResultEntity();
                if (!response.isSuccess || order == null || order.dm_error != 0) {
                    view.onDataError();
                    return;
                }
                // Only the exact string alipay takes the Alipay path; any other manner, weixin or
                // not, builds a WeChat request.
                if ("alipay".equals(manner)) {
                    AlipayRequest request = new AlipayRequest();
                    // Alipay receives sign_date, formatted by CommercialPayHelper, as its order
                    // string.
                    request.setOrderInfo(CommercialPayHelper.formatSignDate(order.sign_date));
                    GmPay.pay(new AlipayChannel(), activity, request, new OrderCallback(order.order, "9000"));
                } else {
                    WechatRequest request = new WechatRequest();
                    request.setAppId("YOUR_WECHAT_APP_ID");
                    request.setPartnerId(order.partnerid);
                    request.setPrepayId(order.prepayid);
                    request.setNonceStr(order.noncestr);
                    // The server's numeric timestamp is sent to WeChat as its decimal string.
                    request.setTimeStamp(String.valueOf(order.timestamp));
                    request.setPackageValue("Sign=WXPay");
                    request.setSign(order.sign);
                    // Each callback carries the server order id, which onSuccess reports back
                    // along with the channel's status string.
                    GmPay.pay(WXPay.getInstance(), activity, request, new OrderCallback(order.order, "0"));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                view.dismissLoadingDialog();
                view.onDataError();
            }
        });
    }

    /** Reports a paid order (with the channel's success status) and reloads the balance. */
    private class OrderCallback implements PayCallback {
        private final String order;
        private final String paidStatus;

        OrderCallback(String order, String paidStatus) {
            this.order = order;
            this.paidStatus = paidStatus;
        }

        @Override
        public void onSuccess() {
            // The report's response is ignored, and its failure is only logged.
            PayCtrl.notifyPaymentStatus(order, paidStatus, "").subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logger.e("charge: status report failed " + throwable);
                }
            });
            // Runs right after the report is sent, without waiting for its response.
            loadAccount();
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            // Failure and cancel only show a toast; the balance is not reloaded and nothing is
            // reported.
            ToastUtil.show("支付失败(" + errorCode + "): " + errorMsg);
        }

        @Override
        public void onCancel() {
            ToastUtil.show("取消支付");
        }
    }
}
