/*
 * Base holder for gear rows that supplies the theme color and shared price and discount helpers.
 */
package com.quavatro.cyvozo.pay.widget

import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.galleza.android.wallet.WalletManager
import com.galleza.android.wallet.entity.FirstRechargeResult
import com.quavatro.cyvozo.R
import java.text.DecimalFormat

abstract class PayGearViewHolder<DATA>(itemView: View)
    : RecyclerView.ViewHolder(itemView) {
    /**
     * 主题色
     */
    @ColorInt
    val themeColor = itemView.context.resources.getColor(R.color.inke_color_1)

    protected fun isEligibleForDiscount(price: Int): Boolean {
        // True only for a fresh user and a value of at least 60, and a missing result counts as
        // false.
        return ((WalletManager.getInstance().firstRechargeResult.value as FirstRechargeResult?)?.freshUser ?: false) && price >= 60
    }

    protected fun formatPrice(price: Int): String {
        // The price is in hundredths: 1999 formats as 19.99, and 5 as 0.05.
        val f = price.toFloat() / 100
        val decimalFormat = DecimalFormat("0.00")
        val p = decimalFormat.format(f)
        return "${p}元"
    }
}
