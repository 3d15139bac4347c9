/*
 * Runs a payment from the in-app wallet. It validates the request, shows a loading dialog and
 * fetches the purse data, then either shows the pay dialog or reports the failure to the callback.
 * The manager is a process-wide singleton that keeps the state of the current payment in fields,
 * and each pay call overwrites them. Every dialog step goes through a handler on the main looper,
 * so results from the wallet fetch reach the UI on the main thread. The loading dialog stays up
 * for at least 500 ms. From the pay dialog, the user can confirm leaving, which cancels the
 * payment, or go to recharge.
 */
package com.quavatro.cyvozo.pay.silver;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galleza.android.network.ApiException;
import com.galleza.android.wallet.WalletManager;
import com.galleza.android.wallet.entity.PurseData;
import com.galleza.common.gmpay.base.PayChannel;
import com.galleza.common.gmpay.callback.PayCallback;
import com.galleza.common.ui.dialog.IkAlertDialog;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.config.ChannelManager;
import com.quavatro.cyvozo.pay.ui.PurseActivity;

import java.lang.ref.WeakReference;

/**
 * silver pay manager
 */

public class SilverPayManager implements PayChannel<SilverPayInfo> {

    /**
     * Held weakly so the singleton does not keep a finished activity alive; null until the first
     * accepted pay call.
     */
    private WeakReference<Activity> activityRef = null;
    /**
     * Receives success, failure or cancel. It is cleared only when the payment is cancelled.
     */
    private PayCallback callback;
    private SilverPayInfo payInfo;
    private PurseData purseData;
    /**
     * Wall-clock millis when the purse fetch began, used to enforce the minimum loading-dialog
     * time.
     */
    private long payStartTime;
    private SilverPrepareDialog prepareDialog;
    private SilverPayDialog payDialog;
    private SilverPayHandler handler;
    private IkAlertDialog cancelDialog;

    /**
     * Copied from the API error so that notifyFailure, which runs later on the handler, can report
     * it.
     */
    private int errorCode = 0;
    private String errorMessage = "";

    /**
     * Private so the holder creates the only instance, and its single handler, once.
     */
    private SilverPayManager() {
        handler = new SilverPayHandler(this);
    }

    /**
     * The holder class is initialised on the first getInstance call, which creates the instance
     * lazily and under the class-loading lock.
     */
    private static class SingletonHolder {
        private static final SilverPayManager instance = new SilverPayManager();
    }

    public static SilverPayManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Order matters here: state is stored before the prepare message is queued, and the start time
     * is recorded before the fetch so the delay in handleResult measures the loading time.
     */
    @Override
    public void pay(Activity activity, SilverPayInfo info, PayCallback callback) {
        if (!checkPayAvailable(activity, info, callback)) return;
        payInfo = info;
        this.callback = callback;
        activityRef = new WeakReference<>(activity);

        // Queued rather than called directly so the dialog is shown on the main thread. Because it
        // is queued first, it runs before any result message.
        handler.sendEmptyMessage(SilverPayHandler.SHOW_PREPARE_DIALOG);
        payStartTime = System.currentTimeMillis();
        WalletManager.Companion.getInstance().fetchPurseData()
                .subscribe((data) -> {
                    onPurseLoaded(data);
                }, (throwable) -> {
                    onPurseError(throwable);
                });
    }

    private void onPurseLoaded(PurseData data) throws Exception {
        handleResult(data, null);
    }

    private void onPurseError(Throwable throwable) throws Exception {
        // The error is passed to handleResult as an ApiException so its code and message can be
        // read.
        handleResult(null, (ApiException) throwable);
    }

    /**
     * On the test server, each invalid case throws instead. Otherwise false is returned, with a
     * null callback getting no notification. With an inactive activity, a null info reports -1 and
     * an expired info reports -1, but a still-valid info reports nothing. Expiry is compared in
     * seconds: with 5,000,900 ms the current time is 5,000, so an expire time of 4,999 counts as
     * expired.
     */
    private boolean checkPayAvailable(Activity activity, SilverPayInfo info, PayCallback callback) {
        if (callback == null) {
            if (ChannelManager.isTestServer()) {
                throw new IllegalArgumentException("[SilverPay] callback should not be null");
            }
            return false;
        }

        if ((activity == null) || activity.isFinishing()) {
            if (ChannelManager.isTestServer()) {
                throw new IllegalArgumentException("[SilverPay] activity is not active");
            }
            if (info == null) {
                callback.onFailure(-1, "");
                return false;
            }

            long now = System.currentTimeMillis() / 1000;
            if (info.getPayExpireTime() < now) {
                callback.onFailure(-1, "Activity is not active");
            }
            return false;
        }

        // A null info reports -1, and an expired one reports -2 with the deadline message.
        long now = System.currentTimeMillis() / 1000;
        if ((info == null) || (info.getPayExpireTime() < now)) {
            if (ChannelManager.isTestServer()) {
                throw new IllegalArgumentException("[SilverPay] pay info is null or expired");
            }
            if (info == null) {
                callback.onFailure(-1, "订单信息不能为空");
                return false;
            }

            long curTime = System.currentTimeMillis() / 1000;
            if (info.getPayExpireTime() < curTime) {
                callback.onFailure(-2, "订单已超过支付截止时间");
            }
            return false;
        }

        return true;
    }

    /**
     * Pads the wait to 500 ms in total: 200 ms elapsed gives a delay of 300, while 800 ms gives 0.
     * If both arguments are null, nothing is posted and the loading dialog stays up.
     */
    private void handleResult(PurseData data, ApiException e) {
        long now = System.currentTimeMillis();
        long delay = (now - payStartTime) >= 500 ? 0 : 500 - (now - payStartTime);
        if (data != null) {
            purseData = data;
            handler.sendEmptyMessageDelayed(SilverPayHandler.SHOW_PAY_DIALOG, delay);
        } else if (e != null) {
            errorCode = e.getCode();
            errorMessage = e.getMessage();
            handler.sendEmptyMessageDelayed(SilverPayHandler.SHOW_FAILURE_DIALOG, delay);
        }
    }

    /**
     * A static nested class holding only a weak reference, so queued messages do not keep the
     * manager reachable. Both result messages close the loading dialog before acting.
     */
    private static class SilverPayHandler extends Handler {
        static final int SHOW_PREPARE_DIALOG = 4132;
        static final int HIDE_PREPARE_DIALOG = 4133;
        static final int SHOW_PAY_DIALOG = 4134;
        static final int SHOW_FAILURE_DIALOG = 4135;

        private final WeakReference<SilverPayManager> payRef;

        SilverPayHandler(SilverPayManager payManager) {
            super(Looper.getMainLooper());
            payRef = new WeakReference<>(payManager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SilverPayManager p = payRef.get();
            if (p == null) {
                AppLogger.d("[SilverPay] handleMessage error, pay reference is null!");
                return;
            }

            switch (msg .what) {
                case SHOW_PREPARE_DIALOG:
                    p.showPrepareDialog();
                    break;
                case HIDE_PREPARE_DIALOG:
                    p.dismissPrepareDialog();
                    break;
                case SHOW_PAY_DIALOG:
                    p.dismissPrepareDialog();
                    p.showPayDialog();
                    break;
                case SHOW_FAILURE_DIALOG:
                    p.dismissPrepareDialog();
                    p.notifyFailure();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A previous dialog is reused only if it is still set; dismissPrepareDialog clears it, so
     * normally each payment gets a new one.
     */
    private void showPrepareDialog() {
        if (isActivityActive()) {
            if (prepareDialog == null) {
                prepareDialog = new SilverPrepareDialog(activityRef.get());
            }
            prepareDialog.show();
        } else {
            AppLogger.d("[SilverPay] show prepare dialog error, activity is not active");
        }
    }

    /**
     * Exceptions from cancel are logged rather than propagated, and the field is cleared only when
     * cancel returns normally.
     */
    private void dismissPrepareDialog() {
        try {
            if (prepareDialog != null) {
                prepareDialog.cancel();
                prepareDialog = null;
            }
        } catch (Exception e) {
            AppLogger.d("[SilverPay] dismiss prepare dialog error, " + e.getMessage());
        }
    }

    /**
     * An existing pay dialog is reused as is, carrying the purse data and order it was built with.
     * A new one is created only when the field is null.
     */
    private void showPayDialog() {
        if (isActivityActive()) {
            if (payDialog == null) {
                payDialog = new SilverPayDialog(
                        activityRef.get(),
                        purseData,
                        payInfo,
                        new SilverPayDialog.PayListener() {
                            @Override
                            public void onPayResult(int result, String msg) {
                                AppLogger.i("" + msg);
                                if (callback != null) {
                                    if (result == 0) {
                                        callback.onSuccess();
                                    } else {
                                        callback.onFailure(result, msg);
                                    }
                                }

                                if (cancelDialog != null) {
                                    cancelDialog.cancel();
                                    cancelDialog = null;
                                }

                                if (payDialog != null) {
                                    payDialog.cancel();
                                    payDialog = null;
                                }
                            }

                            @Override
                            public void onPayStart() {
                                AppLogger.i("");
                            }

                            @Override
                            public void onBackPressed() {
                                showCancelConfirmDialog();
                            }

                            @Override
                            public void onRecharge() {
                                gotoRecharge();
                            }
                        });
            }
            payDialog .show();
        } else {
            AppLogger.d("[SilverPay] show pay dialog error, activity is not active");
        }
    }

    /**
     * Reports whatever code and message the most recent fetch error stored.
     */
    private void notifyFailure() {
        if (callback != null) {
            callback.onFailure(errorCode , errorMessage);
        }
    }

    /**
     * Clears the callback after onCancel, so a later result or failure for this payment is not
     * delivered to it.
     */
    private void cancelPay() {
        if (payDialog != null) {
            payDialog.cancel();
            payDialog = null;
        }
        dismissCancelDialog();
        if (this.callback != null) {
            callback.onCancel();
            this.callback = null;
        }
    }

    /**
     * Cancels only a showing dialog but always drops the reference; once the field is null,
     * further calls do nothing.
     */
    private void dismissCancelDialog() {
        if (cancelDialog != null) {
            if (cancelDialog.isShowing()) {
                cancelDialog.cancel();
            }
            cancelDialog = null;
        }
    }

    /**
     * Builds a new dialog on each call and replaces cancelDialog. Every button and listener except
     * the positive one only closes this dialog.
     */
    private void showCancelConfirmDialog() {
        if (isActivityActive()) {
            cancelDialog = new IkAlertDialog.Builder(activityRef.get())
                    .setMessage("还差一步，确认离开吗？")
                    .setPositiveButton("", (dialog, which) -> {
                        onLeaveConfirmed(dialog, which);
                    }).setNegativeButton("", (dialog, which) -> {
                        onStayConfirmed(dialog, which);
                    }).setOnCancelListener(dialog -> {
                        onCancelDialogCancelled(dialog);
                    }).setOnDismissListener(dialog -> {
                        onCancelDialogDismissed(dialog);
                    }).show();
        } else {
            AppLogger.d("[SilverPay] show cancel conform dialog failed, activity is not active");
        }
    }

    private void onLeaveConfirmed(DialogInterface dialog, int which) {
        cancelPay();
    }

    /**
     * Only the confirmation dialog closes; the pay dialog stays open.
     */
    private void onStayConfirmed(DialogInterface dialog, int which) {
        dismissCancelDialog();
    }

    private void onCancelDialogCancelled(DialogInterface dialog) {
        dismissCancelDialog();
    }

    private void onCancelDialogDismissed(DialogInterface dialog) {
        dismissCancelDialog();
    }

    /**
     * go to recharge
     */
    private void gotoRecharge() {
        // Opens the purse screen with fixed arguments and leaves the pay dialog and callback
        // untouched.
        if (isActivityActive()) {
            PurseActivity.Companion.start(activityRef.get(), "",
                    "click_charge", "aiwan");
        } else {
            AppLogger.d("[SilverPay] goto recharge failed, activity is not active");
        }
    }

    /**
     * False before any pay call (null reference), after the activity has been collected, or while
     * it is finishing.
     */
    private boolean isActivityActive() {
        return (activityRef != null)
                && (activityRef.get() != null)
                && !activityRef.get().isFinishing();
    }
}
