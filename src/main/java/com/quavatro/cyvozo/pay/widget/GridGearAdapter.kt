/*
 * Shows recharge gears in a grid and keeps one of them selected for checkout. The adapter takes
 * the fixed gear list, preselects an entry in its init block or through selectGearById, and keeps
 * the choice in selectedPosition inherited from SelectableAdapter. Each bound row gets a click
 * listener that moves the selection, reports it to PayTracker and rebinds every row.
 * GridGearViewHolder turns one gear into an amount label, a price and a discount badge, and its
 * wording depends on the currencyType passed through create.
 */
package com.quavatro.cyvozo.pay.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.galleza.android.wallet.WalletManager
import com.galleza.android.wallet.entity.FirstRechargeResult
import com.quavatro.cyvozo.NumberFormatter
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.pay.entity.PayGear
import com.quavatro.cyvozo.pay.track.PayTracker

/**
 * @param gears 所有可选的充值档位
 */
class GridGearAdapter(private val gears: List<PayGear>,
                      private val payFrom: String?,
                      private val currencyType: String?)
    : SelectableAdapter<PayGear, GridGearAdapter.GridGearViewHolder>() {

    /**
     * For a fresh user, according to the first-recharge result held by WalletManager, the gear
     * whose num is 60 becomes selected. If several gears match, the last one in the loop wins.
     * Otherwise the selection stays at the default 0.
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
     * Scans all gears, so the last match sets the selection, and an unknown id leaves it
     * unchanged. Nothing is notified here, so rows that are already bound keep their look until
     * they are bound again.
     */
    fun selectGearById(gearId: Int) {
        gears.forEach {
            if (it.id == gearId)
                selectedPosition = gears.indexOf(it)
        }
    }

    /**
     * 获取选中的档位数据
     */
    fun getSelectedGear(): PayGear? {
        // Guards the default 0 against an empty list, which returns null.
        return if (selectedPosition in gears.indices) {
            gears[selectedPosition]
        } else {
            null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridGearViewHolder {
        return GridGearViewHolder.create(parent, currencyType)
    }

    override fun getItemCount(): Int {
        return gears.size
    }

    override fun onBindViewHolder(holder: GridGearViewHolder, position: Int) {
        val gear = gears[position]
        holder.bind(gear, selectedPosition == position)
        // The listener captures the position at bind time. notifyDataSetChanged makes both the old
        // and the new row redraw their checked state.
        holder.itemView.setOnClickListener {
            if (selectedPosition != position) {
                selectedPosition = position
                PayTracker.trackPayLevelSelected(gear.pay_money, payFrom)
                notifyDataSetChanged()
            }
        }
    }

    class GridGearViewHolder(itemView: View, private val currencyType: String?)
        : PayGearViewHolder<PayGear>(itemView) {          //通用可配置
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
            // Only currencyType "aiwan" gets its own unit and a count passed through
            // NumberFormatter.formatCount. Any other value, null included, shows the raw num
            // followed by the other unit text.
            val payStr = when (currencyType) {
                "aiwan" -> {
                    "爱玩币"
                }
                else -> {
                    "水晶"
                }
            }
            val gearStr = when (currencyType) {
                "aiwan" -> {
                    NumberFormatter.formatCount(data.num, false)
                }
                else -> {
                    data.num.toString()
                }
            }
            itemView.findViewById<TextView>(R.id.diamond).text = gearStr + payStr//钻石文字
            itemView.findViewById<TextView>(R.id.price).text = formatPrice(data.pay_money)//价格文字
            itemView.findViewById<ImageView>(R.id.on_sale_icon).visibility = if (isEligibleForDiscount(data.num)) View.VISIBLE else View.GONE
        }

        companion object {
            fun create(parent: ViewGroup, currencyType: String?): GridGearViewHolder {
                val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.pay_gear_grid_item, parent, false)
                return GridGearViewHolder(itemView, currencyType)
            }
        }
    }
}
