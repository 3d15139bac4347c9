/*
 * Shows the rewards tied to a first charge, both read from UserManager. One is a head-frame image
 * with its name and duration; the other is a verification icon with its reason and duration.
 * getLayoutId and bindViews give the base class the layout and the four child views. ChargeView
 * shows this banner and calls updateBanner only while the user has not charged.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.plugin.model.FirstChargeModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.user.UserManager;

public class FirstChargeBannerView extends CustomBaseViewRelative {

    private SimpleDraweeView headFrameIcon;
    private TextView headFrameText;

    private SimpleDraweeView verifyIcon;
    private TextView verifyText;

    public FirstChargeBannerView(Context context) {
        super(context);
    }

    public FirstChargeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.first_charge_banner_view_layout;
    }

    @Override
    protected void bindViews() {
        verifyIcon = findViewById(R.id.iv_verify);
        verifyText = findViewById(R.id.tv_verify);
        headFrameIcon = findViewById(R.id.iv_head_frame);
        headFrameText = findViewById(R.id.tv_head_frame);
    }

    /**
     * Each half is filled only when its info is present; otherwise the layout defaults stay.
     * Durations are held in seconds and shown in days by dividing by 86400, so 604800 reads as 7
     * in the "name(7天)" text.
     */
    public void updateBanner() {
        FirstChargeModel.HeadFrameInfo headFrameInfo = UserManager.getInstance().getHeadFrameInfo();
        if (headFrameInfo != null) {
            ImageLoader.loadImage(headFrameIcon, headFrameInfo.url, ImageRequest.CacheChoice.DEFAULT);
            headFrameText.setText(String.format("%s(%s天)", headFrameInfo.avatar_name, headFrameInfo.can_have_days / 86400));
        }
        FirstChargeModel.VerifyInfo verifyInfo = UserManager.getInstance().getVerifyInfo();
        if (verifyInfo != null) {
            ImageLoader.loadImage(verifyIcon, verifyInfo.verifyed_url, ImageRequest.CacheChoice.DEFAULT);
            verifyText.setText(String.format("%s(%s天)", verifyInfo.verify_reason, verifyInfo.duration / 86400));
        }

    }
}
