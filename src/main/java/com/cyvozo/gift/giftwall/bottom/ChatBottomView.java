/*
 * Chat variant of the gift wall bottom bar: it restyles the charge and exchange buttons, their
 * arrows and their texts after the base layout is built, and keeps the exchange button hidden
 * whatever the diamond total.
 */
package com.cyvozo.gift.giftwall.bottom;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvozo.gift.R;

public class ChatBottomView extends BottomView {
    public ChatBottomView(Context context, String enterCode, int giftWallBgColor) {
        super(context, enterCode, giftWallBgColor);
    }

    @Override
    protected void initViews() {
        // Base setup must run first so the fields and views used below exist.
        super.initViews();
        int myRed = Color.parseColor("#2F6EFF");
        this.balanceText.setTextColor(myRed);
        this.btnCharge.setBackgroundResource(R.drawable.bg_shape_giftwall_btn);
        this.btnExchange.setBackgroundResource(R.drawable.bg_shape_chat_giftwall_btn);
        ((ImageView) findViewById(R.id.iv_charge_arrow)).setImageResource(R.drawable.pay_arrow);
        ((ImageView) findViewById(R.id.iv_excharge_arrow)).setImageResource(R.drawable.pay_arrow);
        this.chargeText.setTextColor(myRed);
        ((TextView) findViewById(R.id.tv_excharge)).setTextColor(myRed);
    }

    @Override
    public void updateBalance(String goldBalance, double totalDiamonds,
                              double totalGold) {
        super.updateBalance(goldBalance, totalDiamonds, totalGold);
        // Runs after the base method, overriding any visibility it set from totalDiamonds.
        this.btnExchange.setVisibility(View.GONE);
    }
}
