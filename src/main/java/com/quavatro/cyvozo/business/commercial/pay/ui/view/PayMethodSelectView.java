/*
 * Provides a pay-channel picker with two rows, id 2 for "weixin" and id 1 for "alipay", added to
 * pay_channel_container in code. The first row starts selected and the second starts hidden.
 * Tapping a row moves the mark, stores its id in selectedChannel and reports it to the listener,
 * which ChargeView maps to its channel string. The fold and unfold buttons hide or show whichever
 * row is not selected, keeping the current choice on screen.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentMoreShowModel;

public class PayMethodSelectView extends RelativeLayout {

    private PayChannelView wechatChannel;
    private PayChannelView aliChannel;
    /**
     * Id of the marked row: 2 for the first row, 1 for the second. It starts at 2 to agree with
     * the first row's initial mark.
     */
    private int selectedChannel = 2;
    private View foldButton;
    private View unfoldButton;

    private OnChannelSelectedListener listener;

    public interface OnChannelSelectedListener{
        void onChannelSelected(int channelId);
    }

    public PayMethodSelectView(Context context) {
        super(context);
        initView(context);
    }

    public PayMethodSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayMethodSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_pay_method_select_view, this);

        LinearLayout pay_channel_container = findViewById(R.id.pay_channel_container);
        //用实例化view并addview的方式来产生view
        PaymentMoreShowModel paymentMoreShowModelwx = new PaymentMoreShowModel();
        paymentMoreShowModelwx.title = AppUtils.getString(R.string.charge_view_wechat_pay);
        paymentMoreShowModelwx.channelId = 2;
        paymentMoreShowModelwx.drawable_icon = R.drawable.charge_view_wechat_icon;
        wechatChannel = new PayChannelView(context, paymentMoreShowModelwx);
        wechatChannel.setChoice(true);
        // The rows go in at positions 0 and 1, ahead of any children the layout already declares
        // in the container.
        pay_channel_container.addView(wechatChannel, 0);

        PaymentMoreShowModel payModelAli = new PaymentMoreShowModel();
        payModelAli.title = AppUtils.getString(R.string.charge_view_ali_pay);
        payModelAli.channelId = 1;
        payModelAli.drawable_icon = R.drawable.charge_view_alipay_icon;
        aliChannel = new PayChannelView(context, payModelAli);
        // The second row starts unmarked and hidden. Its top divider is already on, ready for when
        // the list is unfolded under the first row.
        aliChannel.setTopLineVisible(true);
        aliChannel.setChoice(false);
        aliChannel.setVisibility(View.GONE);
        pay_channel_container.addView(aliChannel, 1);

        // Row taps always notify the listener, even when that row was already chosen.
        wechatChannel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedChannel = 2;
                wechatChannel.setChoice(true);
                aliChannel.setChoice(false);
                if(listener != null){
                    listener.onChannelSelected(selectedChannel);
                }
            }
        });

        aliChannel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedChannel = 1;
                wechatChannel.setChoice(false);
                aliChannel.setChoice(true);
                if(listener != null){
                    listener.onChannelSelected(selectedChannel);
                }
            }
        });

        foldButton = findViewById(R.id.pay_method_fold);
        foldButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                foldChannels();
            }
        });
        unfoldButton = findViewById(R.id.pay_method_unfold);
        unfoldButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                unfoldChannels();
            }
        });


    }

    /**
     * Changes the mark from code without calling the listener. Ids other than 1 and 2, or the id
     * already selected, are ignored. Row visibility is left as it is.
     */
    public void selectChannel(int channel) {
        if (channel != 2 && channel != 1) {
            return;
        }
        if(channel == selectedChannel){
            return;
        }
        selectedChannel = channel;
        if (selectedChannel == 2) {
            wechatChannel.setChoice(true);
            aliChannel.setChoice(false);
        } else {
            wechatChannel.setChoice(false);
            aliChannel.setChoice(true);
        }
    }

    /**
     * Hides the unselected row. When the second row is the selected one, it becomes the only row,
     * so its top divider is turned off too. The fold button then gives way to the unfold button.
     */
    private void foldChannels() {
        if (selectedChannel == 2) {
            aliChannel.setVisibility(View.GONE);
        } else {
            wechatChannel.setVisibility(View.GONE);
            aliChannel.setTopLineVisible(false);
        }
        unfoldButton.setVisibility(View.VISIBLE);
        foldButton.setVisibility(View.GONE);
    }

    /**
     * Shows the hidden row again. In both cases the second row's divider is turned back on, since
     * that row sits below the first once both are visible.
     */
    private void unfoldChannels() {
        if (selectedChannel == 2) {
            aliChannel.setVisibility(View.VISIBLE);
            aliChannel.setTopLineVisible(true);
        }else{
            wechatChannel.setVisibility(View.VISIBLE);
            aliChannel.setTopLineVisible(true);
        }
        unfoldButton.setVisibility(View.GONE);
        foldButton.setVisibility(View.VISIBLE);
    }

    public void setOnSelectedListener(OnChannelSelectedListener listener){
        this.listener = listener;
    }
}
