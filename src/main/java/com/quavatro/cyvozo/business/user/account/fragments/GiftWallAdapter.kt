/*
 * Adapts a gift list to the gift-wall grid with a single view type. The constructor copies the
 * given list into its own list, so later changes to the caller's list are not seen. A null list
 * gives an empty wall.
 */
package com.quavatro.cyvozo.business.user.account.fragments

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.user.gift.model.entity.UserGiftBean

internal class GiftWallAdapter(gifts: List<UserGiftBean>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val gifts: MutableList<UserGiftBean> = mutableListOf()

    init {
        gifts?.also {
            this.gifts.addAll(it)
        }
    }

    override fun getItemCount(): Int = gifts.size

    /**
     * viewType is ignored because only one kind of cell exists.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createGiftViewHolder(viewGroup, viewType)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates GiftViewHolder instances.
        bindGiftViewHolder(viewHolder as GiftViewHolder, position)
    }

    fun createGiftViewHolder(viewGroup: ViewGroup, viewType: Int): GiftViewHolder {
        return GiftViewHolder.create(viewGroup)
    }

    fun bindGiftViewHolder(viewHolder: GiftViewHolder, position: Int) {
        viewHolder.bind(gifts[position])
    }
}
