/*
 * Draws one selectable pay-channel row built in code. It inflates its own layout, shows the icon
 * and title from a PaymentMoreShowModel, and swaps between a selected and an unselected mark when
 * PayMethodSelectView calls setChoice.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentMoreShowModel;

public class PayChannelView extends RelativeLayout {
    private ImageView iconView;
    private TextView titleText;
    private ImageView selectedFlag;
    private PaymentMoreShowModel channelInfo;
    private View topLine;

    public PayChannelView(Context context, PaymentMoreShowModel info) {
        super(context);
        // With a null context nothing is inflated, so the child views stay null and the setters
        // below must not be called.
        if (context != null) {
            initViews(context);
            setData(info);
        }
    }

    private void initViews(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.charge_view_channel_item, this);
        topLine = findViewById(R.id.v_top_line);
        iconView = findViewById(R.id.iv_pay_icon);
        titleText = findViewById(R.id.tv_pay_text);
        selectedFlag = findViewById(R.id.img_selected_flag);
    }

    public void setData(PaymentMoreShowModel info) {
        channelInfo = info;
        // The icon is set as the row icon's background from the model's drawable resource id.
        iconView.setBackgroundResource(channelInfo.drawable_icon);
        titleText.setText(channelInfo.title);
    }

    public void setChoice(boolean choice) {
        if (choice) {
            selectedFlag.setImageResource(R.drawable.icon_pay_method_selected);
        } else {
            selectedFlag.setImageResource(R.drawable.icon_pay_method_unselected);
        }
    }

    /**
     * The divider separates this row from a row above it; PayMethodSelectView turns it off when
     * the second row is left standing alone.
     */
    public void setTopLineVisible(boolean visible) {
        topLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
