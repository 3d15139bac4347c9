/*
 * RecyclerView adapter for payment cards that uses holders supplied ahead of time through
 * setHolders instead of inflating them. Each position's view type is the position itself, so
 * onCreateHolder returns the holder at that index. setHolders must supply at least as many holders
 * as setPayments has items. Binding styles the card at selectedPosition and reports it to the
 * listener, and a click moves the selection and redraws every card.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;

import java.util.ArrayList;
import java.util.List;

public class PayCardAdapter extends BaseRecyclerAdapter {

    private OnItemSelectListener listener;
    private List<PaymentInfo> payments = new ArrayList<>();
    /**
     * Starts at 0, so the first card is selected and reported to the listener on its first bind.
     */
    private int selectedPosition = 0;
    private boolean isFirstCharge;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseRecycleViewHolder) holder, position);
    }

    public PayCardAdapter(Context context, OnItemSelectListener onItemSelect,boolean isFirstCharge) {
        super(context);
        this.listener = onItemSelect;
        this.isFirstCharge = isFirstCharge;
    }

    @Override
    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {

        // viewType equals the position, so position 3 takes viewHolders.get(3). A list shorter
        // than payments throws here.
        return viewHolders.get(viewType);
    }

    public void bindHolder(BaseRecycleViewHolder pHolder, final int position) {
        PayCardItemHolder holder = (PayCardItemHolder) pHolder;
        final PaymentInfo paymentInfo = payments.get(position);
        holder.bindData(paymentInfo, position);

        // The listener fires on every bind of the selected card, not only on clicks, so each full
        // refresh reports the same item again.
        if (selectedPosition == position) {
            holder.setSelectedState(true);
            listener.onItemSelected(payments.get(position));
        } else {
            holder.setSelectedState(false);
        }
        final int idx = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // idx is the position captured at bind time. The full refresh rebinds every card,
                // which deselects the old one and reports the new one.
                selectedPosition = idx;
                notifyDataSetChanged();
            }
        });
        // Same gift rule as ChargeInfosAdapter: the first-charge flag is set and the card has at
        // least 60 diamonds.
        holder.setFirstChargeGiftVisible(isFirstCharge && paymentInfo.num >= 60);
    }

    public void setPayments(List<PaymentInfo> models) {
        payments = models;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Does not refresh; the new index takes effect on the next bind.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public interface OnItemSelectListener {
        void onItemSelected(PaymentInfo info);
    }

    /**
     * The card holders the dialog made ahead of time, one per position (the view type is the
     * position).
     */
    private List<PayCardItemHolder> viewHolders = new ArrayList<>();

    public void setHolders(List<PayCardItemHolder> holders) {
        viewHolders = holders;
    }
}
