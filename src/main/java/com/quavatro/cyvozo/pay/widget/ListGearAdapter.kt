/*
 * Shows recharge gears as a list and keeps one of them selected. It mirrors the grid adapter, with
 * the same preselection, selection tracking and click handling, but it takes no currency type.
 * Rows come from ListGearViewHolder, which always labels the amount with a fixed unit string, and
 * getSelectedGear reads the shared selectedPosition to report the choice.
 */
package com.quavatro.cyvozo.pay.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.galleza.android.wallet.WalletManager
import com.galleza.android.wallet.entity.FirstRechargeResult
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.pay.entity.PayGear
import com.quavatro.cyvozo.pay.track.PayTracker

/**
 * @param gears 所有可选的充值档位
 */
class ListGearAdapter(private val gears: List<PayGear>, private val payFrom: String?)
    : SelectableAdapter<PayGear, ListGearAdapter.ListGearViewHolder>() {

    /**
     * A fresh user starts on the gear with num 60, or on the last such gear if there is more than
     * one. Everyone else starts at position 0.
     */
    init {
        if ((WalletManager.getInstance().firstRechargeResult.value as FirstRechargeResult?)?.freshUser == true) {
            gears.forEach {
                if (it.num == 60)
                    selectedPosition = gears.indexOf(it)
            }
        }
    }

    /**
     * 获取选中的档位数据
     */
    fun getSelectedGear(): PayGear? {
        // Returns null when the list is empty, since position 0 is then out of range.
        return if (selectedPosition in gears.indices) {
            gears[selectedPosition]
        } else {
            null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListGearViewHolder {
        return ListGearViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return gears.size
    }

    override fun onBindViewHolder(holder: ListGearViewHolder, position: Int) {
        val gear = gears[position]
        holder.bind(gear, selectedPosition == position)
        // Clicking a row that is already selected does nothing, so the tracker records only real
        // changes. Rebinding every row repaints both the old and the new selection.
        holder.itemView.setOnClickListener {
            if (selectedPosition != position) {
                selectedPosition = position
                PayTracker.trackPayLevelSelected(gear.pay_money, payFrom)
                notifyDataSetChanged()
            }
        }
    }

    class ListGearViewHolder(itemView: View)
        : PayGearViewHolder<PayGear>(itemView) {
        fun bind(data: PayGear, checked: Boolean) {
            if (checked) {
                itemView.findViewById<TextView>(R.id.diamond).setTextColor(themeColor)
                itemView.findViewById<TextView>(R.id.price).setTextColor(themeColor)
                itemView.setBackgroundResource(R.drawable.pay_gear_item_checked)
            } else {
                itemView.findViewById<TextView>(R.id.diamond).setTextColor(0xff333333.toInt())
                itemView.findViewById<TextView>(R.id.price).setTextColor(0xff999999.toInt())
                itemView.setBackgroundResource(R.drawable.pay_gear_item_unchecked)
            }
            // The num is always shown raw, with no count formatting, unlike the grid rows.
            itemView.findViewById<TextView>(R.id.diamond).text = data.num.toString() + "钻石"//钻石文字
            itemView.findViewById<TextView>(R.id.price).text = formatPrice(data.pay_money)//价格文字
            // The badge threshold is checked against num, not against pay_money.
            itemView.findViewById<ImageView>(R.id.on_sale_icon).visibility = if (isEligibleForDiscount(data.num)) View.VISIBLE else View.GONE
        }

        companion object {
            fun create(parent: ViewGroup): ListGearViewHolder {
                val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.pay_gear_list_item, parent, false)
                return ListGearViewHolder(itemView)
            }
        }
    }
}
