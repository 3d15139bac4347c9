/*
 * Centered first-charge offer dialog that pays for a single fixed package through a
 * ChargePresenter, with this dialog as its PayView. It shows the head-frame and verification
 * rewards read from UserManager, lets a radio group choose the pay method, and on confirm charges
 * the package that setDiamondPackage picked out. An account update arriving while it is showing
 * closes it. A gift-wall event clears the first-charge flag and reloads so that such an update
 * follows, and a living-room event closes it. EventBus delivery runs only while the window is
 * attached.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvozo.gift.giftwall.event.GiftWallEvent;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.ui.toast.ToastUtil;
import com.quavatro.cyvozo.business.commercial.pay.PayContract;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.model.ChargeModel;
import com.quavatro.cyvozo.business.commercial.pay.presenter.ChargePresenter;
import com.quavatro.cyvozo.common.plugin.model.FirstChargeModel;
import com.quavatro.cyvozo.common.util.UserViewHelper;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.mechanism.event.LivingRoomEvent;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFirstPayScreenClick;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.report.ClickHelper;
import com.quavatro.cyvozo.user.account.UserAccountResultModel;

import de.greenrobot.event.EventBus;

public class FirstChargeDialog extends CommonDialog implements RadioGroup.OnCheckedChangeListener, PayContract.PayView {

    private Context context;
    private PayContract.PayPresenter presenter;
    private ChargeModel model;
    private SimpleDraweeView verifyImage;
    private TextView verifyText;
    private SimpleDraweeView headFrameImage;
    private TextView headFrameText;
    private RadioGroup payGroup;
    private RadioButton wxRadio;
    private RadioButton aliRadio;
    private Button confirmButton;

    private PaymentInfo paymentInfo;

    private LoadingDialog loadingDialog = null;
    /**
     * Starts as "alipay", but initViews checks the rb_wx radio, so by the end of construction it
     * is "weixin".
     */
    private String payType = "alipay";
    private String enterType;

    public FirstChargeDialog(Context context, String enterType) {
        super(context, R.style.first_charge_dialog);
        this.context = context;
        this.enterType = enterType;
        initWindow();
    }

    private void initWindow(){
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.layout_first_charge_dialog, null));

        // 设置Window属性
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (null != lp) {
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            window.setGravity(Gravity.CENTER);
        }

        // Activity内对话框，点击Dialog之外的区域，用于关闭Dialog
        this.setCanceledOnTouchOutside(true);
        model = new ChargeModel();
        // Created before initViews so that the channel sync triggered by the initial radio check
        // reaches a presenter.
        presenter = new ChargePresenter(getOwnerActivity(), this, model);
        initViews();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(getContext());

        verifyImage = findViewById(R.id.iv_verify);
        verifyText = findViewById(R.id.tv_verify);
        headFrameImage = findViewById(R.id.iv_head_frame);
        headFrameText = findViewById(R.id.tv_head_frame);

        payGroup = findViewById(R.id.rg_pay);
        wxRadio = findViewById(R.id.rb_wx);
        aliRadio = findViewById(R.id.rb_ali);
        confirmButton = findViewById(R.id.charge_confirm);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.iv_tips).setOnClickListener(this);
        // The empty bottom area is a click target that closes the dialog.
        findViewById(R.id.v_bottom_space).setOnClickListener(this);

        // The listener is attached before setChecked so that the initial check runs
        // onCheckedChanged, which sets payType and the presenter channel.
        payGroup.setOnCheckedChangeListener(this);
        wxRadio.setChecked(true);

        refreshHeadFrameAndVerify();
    }

    /**
     * Public and callable again. Each section is filled only when UserManager returns its info;
     * otherwise the layout's own content stays.
     */
    public void refreshHeadFrameAndVerify(){
        FirstChargeModel.HeadFrameInfo headFrameInfo = UserManager.getInstance().getHeadFrameInfo();
        if (headFrameInfo != null) {
            ImageLoader.load(headFrameImage, headFrameInfo.url, ImageRequest.CacheChoice.DEFAULT);
            // The duration is divided by 86400 (60*60*24) with integer division, so 259200 shows
            // as 3 and 100000 as 1.
            headFrameText.setText(String.format("%s(%s天)", headFrameInfo.avatar_name, (headFrameInfo.can_have_days / (60 * 60 * 24))));
        }
        FirstChargeModel.VerifyInfo verifyInfo = UserManager.getInstance().getVerifyInfo();
        if (verifyInfo != null) {
            ImageLoader.load(verifyImage, verifyInfo.verifyed_url, ImageRequest.CacheChoice.DEFAULT);
            // Uses the same whole-day integer division as above for the verification duration.
            verifyText.setText(String.format("%s(%s天)", verifyInfo.verify_reason, verifyInfo.duration / (60 * 60 * 24)));
        }
    }

    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        VdsAgent.onCheckedChanged(this, group, checkedId);

        // Each branch sets payType and then passes it to the presenter, "weixin" as channel "0"
        // and "alipay" as "1"; other ids change nothing.
        switch (checkedId) {

            case R.id.rb_wx:{
                payType = "weixin";
                syncPayChannel();
                break;
            }

            case R.id.rb_ali: {
                payType = "alipay";
                syncPayChannel();
                break;
            }

            default:
                break;

        }
    }

    private void syncPayChannel() {
        if (presenter != null) {
            if ("alipay".equals(payType)) {
                presenter.setPayChannel("1");
            } else {
                presenter.setPayChannel("0");
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {

            case R.id.charge_confirm:{
                pay(payType);
                break;
            }

            case R.id.iv_tips:{
                // The tips dialog is built on the context given to this dialog and shown through
                // its own lifecycle checks.
                FirstChargeTipsDialog firstChargeTipsDialog = new FirstChargeTipsDialog(context);
                firstChargeTipsDialog.showSafely();
                break;
            }

            case R.id.v_bottom_space:{
                dismissSafely();
                break;
            }

            default:
                break;

        }
    }

    /**
     * Without a package from setDiamondPackage it only shows an error toast. Otherwise it shows
     * the loading dialog once and sends the package id with the pay method. It then records a
     * click event and a click report, even when payType matched neither branch.
     */
    private void pay(String payType) {
        if (paymentInfo == null) {
            ToastUtil.show("数据出错，请稍后重试");
            return;
        }
        if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
            VdsAgent.showDialog((Dialog) this.loadingDialog);
        }

        if (payType.equals("weixin")) {
            presenter.pay(paymentInfo.id, "weixin", "", "");
        } else if (payType.equals("alipay")) {
            presenter.pay(paymentInfo.id, "alipay");
        }

        TrackFirstPayScreenClick track = new TrackFirstPayScreenClick();
        Trackers.sendTrackData(track);
        ClickHelper.reportClick();
    }

    /**
     * Marks the first-charge offer as used and, when the dialog is showing, reloads data; the
     * resulting setUserAccount call then closes the dialog.
     */
    public void onEventMainThread(GiftWallEvent event) {
        if (presenter == null) {
        }
        UserManager.getInstance().setFirstChargeAvailable(false);
        if (presenter != null && isShowing()) {
            presenter.loadData();
        }
    }

    @Override
    public void setUserAccount(UserAccountResultModel userAccount) {
        // Any account update while the dialog is showing closes it, whatever triggered the update.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void setDiamondPackage(PaymentInfoListModel paymentInfoListModel) {
        // The offer always uses the package that getPaymentInfoByNum(60) returns; if that is null,
        // pay() later shows the error toast.
        paymentInfo = paymentInfoListModel.getPaymentInfoByNum(60);
    }

    @Override
    public void onDataError() {
        ToastUtil.show("数据出错，请稍后重试");
    }

    @Override
    public void hideLoading() {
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
    public void onAttachedToWindow() {
        // Events are received only while attached; the isRegistered check avoids a second
        // registration, which EventBus rejects.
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

    public void onEventMainThread(LivingRoomEvent event) {
        dismissSafely();
    }

    /**
     * Shows only when hidden and the unwrapped context is an Activity that is not finishing and,
     * from API 17, not destroyed. Exceptions from show() are logged, and any other context shows
     * nothing.
     */
    public FirstChargeDialog showSafely() {
        if (!isShowing()) {
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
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
     * Dismisses through lifecycle checks for an Activity context and directly for any other
     * context.
     */
    public FirstChargeDialog dismissSafely() {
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
}
