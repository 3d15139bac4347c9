/*
 * Builds the recharge screen: a grid of diamond packages, the balance, a first-charge banner, a
 * pay-channel picker and a confirm button, with loading, content and error states. Data comes
 * through the PayContract presenter given to setPresenter. onViewResume and refresh ask it for the
 * account and the package list, and its callbacks setUserAccount and setDiamondPackage fill the
 * screen. The chosen channel is kept as the string payChannel, set from PayMethodSelectView ids
 * and from the server default. confirmPayment pairs that string with the adapter's selected
 * position to start a payment and send a tracking event.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyvozo.gift.giftwall.event.GiftWallEvent;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastUtil;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.business.commercial.pay.PayContract;
import com.quavatro.cyvozo.business.commercial.pay.PayUtils;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.ui.adapter.ChargeInfosAdapter;
import com.quavatro.cyvozo.common.util.UserViewHelper;
import com.quavatro.cyvozo.common.util.SpannableUtil;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.mechanism.StatusViewController;
import com.quavatro.cyvozo.mechanism.network.H5Url;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayConfirm;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayLevelSelected;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.user.account.UserAccountResultModel;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 充值界面
 */

public class ChargeView extends CyvoZoBaseView implements View.OnClickListener, AdapterView.OnItemClickListener, PayContract.PayView {
    PayMethodSelectView payMethodSelectView = null;
    /**
     * Channel string handed to the presenter; only "weixin" and "alipay" lead to a payment. It
     * starts as "weixin", the same channel PayMethodSelectView marks on creation.
     */
    private String payChannel = "weixin";

    private LinearLayout contentContainer = null;
    private TextView balanceText;
    private GlobalTitleBar titleBar;
    private TextView knowText;

    private Button confirmButton;

    private GridViewShowAll chargeInfoGrid;
    private ChargeInfosAdapter chargeInfosAdapter;

    private FirstChargeBannerView bannerView;

    private PayContract.PayPresenter presenter;
    private ScrollView accountScrollView = null;

    private StatusViewController statusController = null;
    private LoadingDialog loadingDialog = null;

    private ArrayList<PaymentInfo> paymentInfos;
    private Context context = null;

    private int accountPoint = 0;
    private String paramData;
    private String paramType;
    private Gson gsonHelper = null;

    public ChargeView(Context context) {
        super(context);
        paymentInfos = new ArrayList<>();
        this.context = context;
    }

    public ChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        payChannel = "weixin";
        paymentInfos = new ArrayList<>();
    }

    @Override
    public void initView() {
        super.initView();

        setContentView(R.layout.account_charge);

        // Used as the tracking entry value; String.valueOf turns a null data field into the text
        // "null".
        paramData = String.valueOf((getViewParam().data));
        paramType = String.valueOf((getViewParam().type));

        // The controller wraps the container so refresh, showContent and showError can switch
        // between the loading, content and error states.
        statusController = createStatusController((ViewGroup) this.findViewById(R.id.container));
        loadingDialog = new LoadingDialog(getContext());

        titleBar = findViewById(R.id.titlebar);
        titleBar.setVisibleTitleBarView(View.GONE);
        titleBar.setTitle(AppUtils.getString(R.string
                .homepage_account));
        // Back closes the hosting activity, which must be a CyvoZoBaseActivity for this cast to
        // succeed.
        titleBar.setOnClick(new GlobalTitleBar.BackClickListener() {
            @Override
            public void onBack() {
                ((CyvoZoBaseActivity) getContext()).finish();
            }
        });

        balanceText = findViewById(R.id.txt_balance);
        // context is only assigned by the one-argument constructor, so the placeholder balance is
        // set only for views built that way.
        if (context != null) {
            balanceText.setText(context.getText(R.string.charge_view_balance_none));
        }

        accountScrollView = findViewById(R.id.scroll_account_change);
        accountScrollView.smoothScrollTo(0, 20);

        /**填充充值信息**/
        chargeInfoGrid = findViewById(R.id.gridview_chargeinfos);
        chargeInfoGrid.setOnItemClickListener(this);
        // The host context is cast to Activity for the adapter. The adapter is given the
        // paymentInfos list that updatePaymentInfos refills later.
        chargeInfosAdapter = new ChargeInfosAdapter((Activity) getContext());
        chargeInfosAdapter.setFirstCharge(UserManager.getInstance().isFirstCharge());
        chargeInfoGrid.setAdapter(chargeInfosAdapter);
        chargeInfosAdapter.setPaymentInfos(paymentInfos);

        knowText = findViewById(R.id.tv_user_know_account_charge);
        // Colours characters 6 to 14 of the notice text; tapping anywhere on the text opens the
        // charge notice page in the in-app web view.
        SpannableUtil.setColorSpan(knowText, AppUtils.getString(R.string.user_known_account_charge),
                6, 14, this.getContext().getResources().getColor(R.color.inke_color_1), false, 0);
        knowText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebKitParam webbp = new WebKitParam(H5Url.URL_CHARGE_KNOWN.getUrl());
                InKeWebActivity.openLink(getContext(), webbp);
            }
        });

        confirmButton = findViewById(R.id.btn_charge_confirm);
        confirmButton.setOnClickListener(this);
        bannerView = findViewById(R.id.first_charge_banner);
        // The banner is only shown and filled while the user has not charged yet;
        // onEventMainThread hides it again.
        if (UserManager.getInstance().isFirstCharge()) {
            bannerView.setVisibility(VISIBLE);
            bannerView.updateBanner();
        }
        initPayMethodSelectView();
    }

    private void initPayMethodSelectView() {
        payMethodSelectView = findViewById(R.id.pay_method_select_view);
        payMethodSelectView.setOnSelectedListener(new PayMethodSelectView.OnChannelSelectedListener() {
            @Override
            public void onChannelSelected(int channelId) {
                setPayChannel(channelId);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check keeps a repeated attach from registering this view twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewResume() {
        super.onViewResume();
        // Nothing loads until setPresenter has run, so the presenter must be set before the view
        // resumes. Both the balance and the package list are fetched again on every resume.
        if (presenter != null) {
            presenter.loadAccount();
            getDiamondPackage();
        }
    }

    /**
     * Requests the package list for the current channel. "alipay" maps to "1" and anything else,
     * including "weixin", maps to "0". Changing the channel therefore does not reload the list
     * until the next resume or refresh.
     */
    private void getDiamondPackage() {
        if (presenter != null) {
            if ("alipay".equals(payChannel)) {
                presenter.loadDiamondPackage("1");
            } else {
                presenter.loadDiamondPackage("0");
            }
        }
    }

    @Override
    public void onViewPause() {
        super.onViewPause();
    }


    /**
     * EventBus delivers this on the main thread because of its method name. Once this event
     * arrives, the user is no longer treated as a first-time charger: the banner is hidden, the
     * flag in UserManager is cleared and the account is reloaded.
     */
    public void onEventMainThread(GiftWallEvent event) {
        if (presenter == null) return;
        bannerView.setVisibility(GONE);
        UserManager.getInstance().setFirstCharge(false);
        presenter.loadAccount();
    }

    @Override
    public void refresh() {
        super.refresh();
        // The loading state stays until the presenter calls showContent or showError.
        statusController.showLoading();
        if (presenter != null) {
            getDiamondPackage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        switch (adapter.getId()) {
            case R.id.gridview_chargeinfos:
                PaymentInfo paymentInfo = chargeInfosAdapter.getItem(position);
                // The tapped cell becomes selected even when its item is null. In that case only a
                // toast is shown, and confirmPayment later finds no item to pay for.
                chargeInfosAdapter.setSelectedPosition(position);
                chargeInfosAdapter.notifyDataSetChanged();
                if (paymentInfo == null) {
                    ToastUtil.show(AppUtils.getString(R.string.charge_empty_data));
                } else {
                    TrackPayLevelSelected trackData = new TrackPayLevelSelected();
                    trackData.enter = paramData;
                    trackData.level = String.valueOf(UserViewHelper.getLevel(paymentInfo.pay_money));
                    com.quavatro.cyvozo.mechanism.track.Trackers.sendTrackData(trackData);
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no selection (position -1) or a null item nothing happens. The loading dialog is shown
     * once and stays until the presenter calls dismissLoadingDialog. The confirm event is tracked
     * after either branch.
     */
    private void confirmPayment(String payChannel) {
        if (chargeInfosAdapter == null || payChannel == null) {
            return;
        }
        int position = chargeInfosAdapter.getSelectedPosition();
        if (position >= 0) {
            PaymentInfo paymentInfo = chargeInfosAdapter.getItem(position);
            if (paymentInfo != null) {
                if (loadingDialog != null && !loadingDialog.isShowing())
                    loadingDialog.show();
                if (payChannel.equals("weixin")) {
                    presenter.payByWechat(paymentInfo.id, "weixin", "", "");
                } else if (payChannel.equals("alipay")) {
                    presenter.payByAlipay(paymentInfo.id, "alipay");
                }
                TrackPayConfirm trackData = new TrackPayConfirm();
                trackData.enter = paramData;
                trackData.level = String.valueOf(UserViewHelper.getLevel(paymentInfo.pay_money));
                Trackers.sendTrackData(trackData);
            }
        }
    }

    /**
     * Only a missing result Intent is treated as a failure, with a retry toast; a returned Intent
     * leaves the screen unchanged.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            ToastUtil.show(AppUtils.getString(R.string.charge_failure_retry));
        }
    }

    @Override
    public void showError() {
        statusController.showError();
    }

    @Override
    public void dismissLoadingDialog() {
        UserViewHelper.dismissDialog(loadingDialog);
    }

    @Override
    public void showContent() {
        statusController.showContent();
    }

    /**
     * 处理默认钻石选中
     */
    private void setFirstDiamondDefault(PaymentInfoListModel paymentInfoListModel) {
        if (chargeInfosAdapter == null) {
            Logger.d("setFirstDiamondDefault-->" + "chargeInfosAdapter ==null");
            return;
        }
        // For a first charge the package with num 60 is preselected. If getPaymentInfoByNum finds
        // none, indexOf gives -1, and nothing is selected.
        if (UserManager.getInstance().isFirstCharge()) {
            PaymentInfo paymentInfo = paymentInfoListModel.getPaymentInfoByNum(60);
            chargeInfosAdapter.setSelectedPosition(paymentInfoListModel.payments.indexOf(paymentInfo));
            return;
        }

        // Otherwise PayUtils derives the position from the server's defalut_id.
        chargeInfosAdapter.setSelectedPosition(PayUtils.getDefaultPosition(paymentInfoListModel.payments, paymentInfoListModel.defalut_id));
    }

    /**
     * 刷新列表数据
     */
    private void updatePaymentInfos(PaymentInfoListModel paymentInfoListModel) {
        if (paymentInfos == null || chargeInfosAdapter == null) {
            Logger.d("notifyDataChanged-->" + "mPaymentInfos 或者 chargeInfosAdapter==null");
            return;
        }
        // Refills the list the adapter received in initView instead of replacing it, then redraws
        // the grid.
        paymentInfos.clear();
        paymentInfos.addAll(paymentInfoListModel.payments);
        chargeInfosAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserAccount(UserAccountResultModel account) {
        accountPoint = account.point;
        // The pattern has no grouping separator and drops trailing zeros, so a gold of 1200.0
        // shows as "1200" and 12.50 shows as "12.5".
        DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
        String goldString = decimalFormat.format(account.gold);
        balanceText.setText(goldString);
    }

    @Override
    public void setDiamondPackage(PaymentInfoListModel diamondPackage) {
        // The selection is set before the list is refilled, so the single notifyDataSetChanged in
        // updatePaymentInfos draws both. A defalut_channel of 1 or 2 replaces the channel chosen
        // so far.
        setFirstDiamondDefault(diamondPackage);
        setPayChannel(diamondPackage.defalut_channel);
        updatePaymentInfos(diamondPackage);
    }

    public void setPresenter(PayContract.PayPresenter mPresenter) {
        this.presenter = mPresenter;
    }

    /**
     * Maps picker ids to channel strings: 2 gives "weixin", 1 gives "alipay", and any other id
     * keeps the current value.
     */
    private void setPayChannel(int channelId) {
        switch (channelId) {
            case 2://微信支付
                payChannel = "weixin";
                break;
            case 1://支付宝支付
                payChannel = "alipay";
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_charge_confirm:
                confirmPayment(payChannel);
                break;
        }
    }


}
