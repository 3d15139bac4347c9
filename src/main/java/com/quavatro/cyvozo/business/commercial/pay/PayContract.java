package com.quavatro.cyvozo.business.commercial.pay;

import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfoListModel;
import com.quavatro.cyvozo.user.account.UserAccountResultModel;

/**
 * The charge screen and the charge dialogs (views) and the presenter that loads the balance and
 * the diamond packages and starts payments.
 */
public interface PayContract {

    interface PayView {
        /** The user's balance was loaded. */
        void setUserAccount(UserAccountResultModel account);

        /** The diamond packages (with the default package and channel) were loaded. */
        void setDiamondPackage(PaymentInfoListModel diamondPackage);

        default void showLoading() {
        }

        default void hideLoading() {
        }

        default void showContent() {
        }

        default void showError() {
        }

        default void onDataError() {
        }

        /** A payment request has ended (sent on or failed). */
        default void dismissLoadingDialog() {
        }
    }

    interface PayPresenter {
        /** Loads the balance. */
        void loadAccount();

        /** Loads the packages of a channel ("0" WeChat, "1" Alipay). */
        void loadDiamondPackage(String channel);

        /** The channel ("0" WeChat, "1" Alipay) whose packages loadData loads. */
        void setPayChannel(String channel);

        /** Loads the balance and the packages of the channel set. */
        void loadData();

        void payByWechat(int chargeId, String manner, String wxSign, String extendAct);

        void payByAlipay(int chargeId, String manner);

        void pay(int chargeId, String manner, String wxSign, String extendAct);

        void pay(int chargeId, String manner);
    }
}
