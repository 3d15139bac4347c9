/*
 * View holder for one payment card in the charge_card_item layout, made through create and driven
 * by PayCardAdapter. bindData fills in the diamond count, the price, an optional description and
 * the worthwhile icon. Selection styling and the first-charge gift icon are set by separate calls,
 * which the adapter makes after each bind.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;
import com.quavatro.cyvozo.common.util.UserViewHelper;

public class PayCardItemHolder extends BaseRecycleViewHolder<PaymentInfo> {
    /**
     * The views are found in field initializers, which run after the superclass constructor has
     * received itemView.
     */
    private RelativeLayout contentLayout = findViewById(R.id.rl_charge_content);
    private TextView diamondText = findViewById(R.id.txt_cell_diamond);
    private TextView moneyText = findViewById(R.id.txt_cell_charge_money);
    private LinearLayout descLayout = findViewById(R.id.ll_charge_card_desc);
    private TextView descText = findViewById(R.id.tv_charge_head_desc);
    private ImageView choiceIcon = findViewById(R.id.img_charge_item_choice);
    private ImageView worthwhileIcon = findViewById(R.id.img_worthwhile);
    private ImageView firstChargeGiftIcon = findViewById(R.id.iv_first_charge_gift);

    public PayCardItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(PaymentInfo data, int position) {
        diamondText.setText(AppUtils.getString(R.string.charge_view_balance_default, data.num));
        // The price uses the charge_withdraw_cash_money format, not charge_money as the list
        // adapter does.
        moneyText.setText(AppUtils.getString(R.string.charge_withdraw_cash_money, UserViewHelper.formatMoney(data.pay_money)));
        // Both branches set the description's visibility, so a reused holder never shows a stale
        // text.
        if (!StringUtils.isEmpty(data.desc)) {
            descText.setText(data.desc);
            descLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(descLayout, View.VISIBLE);
        } else {
            descLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(descLayout, View.GONE);
        }
        // Only the value 1 shows the worthwhile icon; any other value hides it.
        if (1 == data.worthWhile) {
            worthwhileIcon.setVisibility(View.VISIBLE);
        } else {
            worthwhileIcon.setVisibility(View.GONE);
        }
    }

    public void setSelectedState(boolean isSelect){
        // Selected cards get the confirm color and the check icon. Unselected cards go back to the
        // neutral colors, so a reused holder loses its old highlight.
        if (isSelect) {
            contentLayout.setBackgroundResource(R.drawable.charge_item_select);
            diamondText.setTextColor(getContext().getResources().getColor(R.color.business_charge_confirm));
            moneyText.setTextColor(getContext().getResources().getColor(R.color.business_charge_confirm));
            choiceIcon.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setBackgroundResource(R.drawable.charge_item_unselect);
            diamondText.setTextColor(getContext().getResources().getColor(R.color.inke_color_100));
            moneyText.setTextColor(getContext().getResources().getColor(R.color.inke_color_127));
            choiceIcon.setVisibility(View.GONE);
        }
    }

    public void setFirstChargeGiftVisible(boolean isShow){
        firstChargeGiftIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public static PayCardItemHolder create(LayoutInflater inflater, ViewGroup viewGroup) {
        // Passing false inflates with the parent's layout params but does not attach the view,
        // leaving attachment to the RecyclerView.
        return new PayCardItemHolder(inflater.inflate(R.layout.charge_card_item, viewGroup, false));
    }
}
