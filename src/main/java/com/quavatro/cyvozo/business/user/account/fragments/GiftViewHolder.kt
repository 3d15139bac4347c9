/*
 * Binds one received gift to a grid cell: its icon and its formatted count. The create factory
 * inflates the cell layout, and bind fills it for a position.
 */
package com.quavatro.cyvozo.business.user.account.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.ssvoice.R
import com.quavatro.cyvozo.business.main.home.util.NumberFormatUtils
import com.quavatro.cyvozo.user.gift.model.entity.UserGiftBean

internal class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object Factory {
        fun create(parent: ViewGroup): GiftViewHolder {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            return GiftViewHolder(LayoutInflater.from(parent.context).inflate(com.quavatro.cyvozo.R.layout.view_user_profile_gift_wall_item, parent, false))
        }
    }

    private val icon = itemView.findViewById<SimpleDraweeView>(R.id.gift_icon)
    private val numText = itemView.findViewById<TextView>(com.quavatro.cyvozo.R.id.gift_num)

    fun bind(gift: UserGiftBean) {
        // Local gifts show a bundled drawable by resId. Other gifts load their image URI through
        // the Fresco view.
        if (gift.local) {
            icon.setActualImageResource(gift.resId)
        } else {
            icon.setImageURI(gift.image)
        }
        numText.text = NumberFormatUtils.formatNumber(gift.num)
    }
}
