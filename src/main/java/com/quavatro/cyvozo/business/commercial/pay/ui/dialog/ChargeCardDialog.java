/*
 * Bottom-anchored recharge sheet that builds a ChargePresenter over a ChargeModel, asks it to load
 * data during construction, and acts as its view: the balance arrives through setUserAccount and
 * the package list through setDiamondPackage. The horizontal package list reports the tapped
 * package through onItemSelected, and the pay-method view sets payType. The confirm button then
 * sends that package id and payType to the presenter. While attached to a window the dialog is
 * registered on the default EventBus, so a gift-wall event reloads data and closes the sheet once
 * the balance returns, and a living-room event closes it directly.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvozo.gift.giftwall.event.GiftWallEvent;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.ui.recycleview.GlowRecyclerView;
import com.quavatro.cyvozo.business.commercial.pay.PayContract;
import com.quavatro.cyvozo.business.commercial.pay.PayUtils;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.model.ChargeModel;
import com.quavatro.cyvozo.business.commercial.pay.presenter.ChargePresenter;
import com.quavatro.cyvozo.business.commercial.pay.ui.adapter.PayCardAdapter;
import com.quavatro.cyvozo.business.commercial.pay.ui.adapter.PayCardItemHolder;
import com.quavatro.cyvozo.business.commercial.pay.ui.view.FirstChargeBannerView;
import com.quavatro.cyvozo.business.commercial.pay.ui.view.PayMethodSelectView;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.util.UserViewHelper;
import com.quavatro.cyvozo.common.widget.dialog.InkeLoadingDialog;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.mechanism.event.LivingRoomEvent;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayConfirm;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.user.account.UserAccountResultModel;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChargeCardDialog extends CommonDialog implements PayContract.PayView, PayCardAdapter.OnItemSelectListener {

    private static final String TAG = ChargeCardDialog.class.getSimpleName();
    private Context context;
    private PayContract.PayPresenter presenter;
    private ChargeModel model;
    private GlowRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PayCardAdapter adapter;
    private List<PayCardItemHolder> holders = new ArrayList<>();
    private TextView balanceView;
    private TextView confirmView;
    private PaymentInfo paymentInfo;
    private InkeLoadingDialog inkeLoadingDialog;
    private LoadingDialog loadingDialog = null;
    PayMethodSelectView payMethodSelectView = null;
    private FirstChargeBannerView firstChargeBanner;
    private String chargeType;
    private String enterType;
    /**
     * Current pay method; selectChannel only ever writes "alipay" or "weixin", and pay() sends a
     * request for just these two values.
     */
    private String payType = "weixin";

    /**
     * Set by a gift-wall event so that the next setUserAccount call closes the dialog after
     * refreshing the balance.
     */
    private boolean dismissPending = false;
    /**
     * Set right after the first loadData request so that only the first package list picks a
     * default item and scrolls to it; later lists leave the user's choice alone.
     */
    private boolean needsInitialSelection = false;

    public ChargeCardDialog(Context context, String enterType, String chargeType) {
        super(context, R.style.pay_card_dialog);
        this.context = context;
        this.chargeType = chargeType;
        this.enterType = enterType;
        initView();
    }

    private void initView(){
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.layout_charge_card, null));

        // 设置Window属性
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (null != lp) {
                // Full width with bottom gravity makes the dialog span the bottom edge of the
                // screen, with its height following the content.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            window.setGravity(Gravity.BOTTOM);
        }

        // Activity内对话框，点击Dialog之外的区域，用于关闭Dialog
        this.setCanceledOnTouchOutside(true);
        model = new ChargeModel();
        // The dialog passes itself as the view, so presenter callbacks land in setUserAccount,
        // setDiamondPackage and the loading methods below.
        presenter = new ChargePresenter(getOwnerActivity(), this, model);
        initViews();
    }

    private void initViews() {
        inkeLoadingDialog = new InkeLoadingDialog(getContext());
        loadingDialog = new LoadingDialog(getContext());
        recyclerView = findViewById(R.id.rv_paycard);
        // shouldShowBanner is read here and again below; both reads reflect the login and in-room
        // state at construction time.
        adapter = new PayCardAdapter(getContext(), this, shouldShowBanner());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        balanceView = findViewById(R.id.txt_charge_card_balance);
        confirmView = findViewById(R.id.charge_confirm);
        confirmView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        firstChargeBanner = findViewById(R.id.first_charge_banner);
        if (shouldShowBanner()) {
            firstChargeBanner.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) firstChargeBanner, View.VISIBLE);
            firstChargeBanner.updateBanner();
        }

        // Must run before syncPayChannel: it calls selectChannel(2), which sets payType to
        // "weixin", so the presenter is then given channel "0".
        initPayMethodSelect();

        presenter.loadData();
        needsInitialSelection = true;

        //初始化支付渠道
        syncPayChannel();

        // The spinner started here is stopped by hideLoading.
        inkeLoadingDialog.startLoading();
    }

    /**
     * Maps payType to the presenter's channel code: "alipay" gives "1" and anything else gives
     * "0". It is called only from initViews; selectChannel updates payType alone.
     */
    private void syncPayChannel() {
        if (presenter != null) {
            if ("alipay".equals(payType)) {
                presenter.setPayChannel("1");
            } else {
                presenter.setPayChannel("0");
            }
        }
    }

    /**
     * Shows the dialog only when it is hidden and its context unwraps to an Activity that is not
     * finishing and, on API 17 and above, not destroyed. With any other context nothing is shown.
     * Exceptions from show() are logged, not rethrown, and the method returns this for chaining.
     */
    public ChargeCardDialog showSafely() {
        if (!isShowing()) {
            // getContext() is cast to ContextWrapper and unwrapped one level to reach the Activity
            // behind the dialog's themed context.
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    // Activity.isDestroyed exists only from API 17, so older devices rely on the
                    // isFinishing check alone.
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (!((Activity) context).isDestroyed()) {
                            try {
                                show();
                                VdsAgent.showDialog((Dialog) this);
                            } catch (Exception exception) {
                                Logger.log(exception.getMessage());
                            }
                        }
                    } else {
                        try {
                            show();
                            VdsAgent.showDialog((Dialog) this);
                        } catch (Exception exception) {
                            Logger.log(exception.getMessage());
                        }
                    }
                }
            }
        }
        return this;
    }

    /**
     * Unlike showSafely, a context that is not an Activity still gets a plain dismiss(). For an
     * Activity, the dismiss is skipped while it is finishing or destroyed.
     */
    public ChargeCardDialog dismissSafely() {
        if (isShowing()) {
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (!((Activity) context).isDestroyed()) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                }
            } else {
                dismiss();
            }
        }
        return this;
    }

    @Override
    public void setUserAccount(UserAccountResultModel userAccount) {
        // The pattern has only '#' digits, so there are no grouping separators and no trailing
        // zeros, with up to eleven fraction digits; for example, 1250.50 formats as "1250.5" and
        // 300.0 as "300".
        DecimalFormat df = new DecimalFormat("###################.###########");
        String gold = df.format(userAccount.gold);

        // The balance text is written only while the dialog is showing.
        if (balanceView != null && isShowing()) {
            balanceView.setText(gold);
        }
        // Completes the gift-wall flow: once onEventMainThread(GiftWallEvent) has set the flag and
        // reloaded, this balance update closes the dialog.
        if (dismissPending && isShowing()) {
            dismiss();
        }
    }

    @Override
    public void setDiamondPackage(PaymentInfoListModel paymentInfoListModel) {
        // 钻石套餐列表
        ensureHolders(paymentInfoListModel.payments.size());
        adapter.setPayments(paymentInfoListModel.payments);
        // 支付方式选择
        selectChannel(paymentInfoListModel.defalut_channel);
        // 首次加载时选中默认套餐，首充时选中60钻套餐
        if (needsInitialSelection) {
            needsInitialSelection = false;
            if (shouldShowBanner()) {
                // With the banner shown, the selection goes to whatever getPaymentInfoByNum(60)
                // returns, located by indexOf in the same list.
                PaymentInfo tempPaymentInfo = paymentInfoListModel.getPaymentInfoByNum(60);
                adapter.setSelectedPosition(paymentInfoListModel.payments.indexOf(tempPaymentInfo));
            } else {
                adapter.setSelectedPosition(PayUtils.findPosition(paymentInfoListModel.payments, paymentInfoListModel.defalut_id));
            }
            // The scroll always targets the default_id position, even when the banner path
            // selected another package.
            recyclerView.scrollToPosition(PayUtils.findPosition(paymentInfoListModel.payments, paymentInfoListModel.defalut_id));
        }
    }

    /**
     * True only for a logged-in user who is currently in a room; it decides both the adapter's
     * banner mode and the banner's visibility.
     */
    private boolean shouldShowBanner() {
        return UserManager.getInstance().isLoggedIn() && RoomManager.ins().isInRoom;
    }

    /**
     * Grows the cached holder list up to count and never shrinks it, so holders made for an
     * earlier, longer list are kept. For example, with 4 cached and count 6, two are created; with
     * count 3, none are. The whole list is then handed to the adapter.
     */
    private void ensureHolders(int count) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = holders.size(); i < count; i++) {
            PayCardItemHolder holder = PayCardItemHolder.create(inflater, recyclerView);
            holders.add(holder);
        }
        adapter.setHolders(holders);
    }

    @Override
    public void onDataError() {
    }

    @Override
    public void hideLoading() {
        // Stops both the inline spinner started in initViews and the payment loading dialog.
        inkeLoadingDialog.stopLoading();
        UserViewHelper.dismissDialog(loadingDialog);
    }

    @Override
    public void dismissLoadingDialog() {
        UserViewHelper.dismissDialog(loadingDialog);
    }

    @Override
    public void showLoading() {
        UserViewHelper.showDialog(loadingDialog);
    }

    @Override
    public void onItemSelected(PaymentInfo paymentInfo) {
        // The tapped package is the one pay() will charge; until the adapter reports one, confirm
        // does nothing.
        this.paymentInfo = paymentInfo;
    }

    private void initPayMethodSelect() {
        payMethodSelectView = findViewById(R.id.pay_method_select_view);
        payMethodSelectView.setOnSelectedListener(new PayMethodSelectView.OnChannelSelectedListener() {
            @Override
            public void onChannelSelected(int channelType) {
                selectChannel(channelType);
            }
        });

        // 默认选择微信支付
        selectChannel(2);
    }

    /**
     * Does nothing when no package has been selected. Otherwise it shows the loading dialog once
     * and sends the package id with the pay method, passing two extra empty arguments for
     * "weixin". It then records a confirm-tracking event with the entry type and a level derived
     * from the package's pay amount; the tracking runs even if payType matched neither branch.
     */
    private void pay(String payType){
        if (paymentInfo != null) {
            if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
                this.loadingDialog.show();
                VdsAgent.showDialog((Dialog) this.loadingDialog);
            }

            if (payType.equals("weixin")) {
                presenter.pay(paymentInfo.id, "weixin", "", "");
            } else if (payType.equals("alipay")) {
                presenter.pay(paymentInfo.id, "alipay");
            }

            TrackPayConfirm trackPayConfirm = new TrackPayConfirm();
            trackPayConfirm.enter = enterType;
            trackPayConfirm.level = String.valueOf(UserViewHelper.getLevel(paymentInfo.pay_money));
            Trackers.sendTrackData(trackPayConfirm);
        }
    }


    /**
     * Keeps the method view and payType in step: the view is always told the channel, but payType
     * changes only for 1 (alipay) and 2 (weixin).
     */
    private void selectChannel(int channel) {
        payMethodSelectView.selectChannel(channel);
        switch (channel){

            case 1:{
                payType = "alipay";
                break;
            }

            case 2:{
                payType = "weixin";
                break;
            }

            default:
                break;

        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()){
            case R.id.charge_confirm:{
                pay(payType);
                break;
            }

            case R.id.iv_back:{
                // The back button closes the sheet with a plain dismiss(), bypassing the lifecycle
                // checks in dismissSafely.
                dismiss();
                break;
            }

            default:
                break;
        }
    }


    /**
     * A gift-wall event ends the first-charge offer by hiding the banner and clearing the user
     * flag. A showing dialog also reloads its data with dismissPending set, so it closes when the
     * fresh balance arrives.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(GiftWallEvent event) {
        if (presenter == null) {
        }
        firstChargeBanner.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) firstChargeBanner, View.GONE);
        UserManager.getInstance().setFirstChargeAvailable(false);
        if (presenter != null && isShowing()) {
            dismissPending = true;
            presenter.loadData();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Registration is tied to the window, so events arrive only while attached; the
        // isRegistered check avoids registering the same subscriber twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Any LivingRoomEvent closes the sheet through the lifecycle checks in dismissSafely.
     */
    public void onEventMainThread(LivingRoomEvent event) {
        dismissSafely();
    }
}
