/*
 * Lists skill cards, each drawn by one SkillItemView, and forwards order-button taps, with the
 * tapped card, to the OrderClickListener given at construction. The adapter keeps its own copy of
 * the cards, which setCards replaces wholesale, plus one enabled flag that applies to every row's
 * order button. Both kinds of change redraw all rows through notifyDataSetChanged.
 */
package com.quavatro.cyvozo.business.user.account.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.business.user.account.widget.SkillItemView
import com.quavatro.cyvozo.common.plugin.model.CardInfo

class SkillCardAdapter(private val orderClickListener: OrderClickListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val cards = mutableListOf<CardInfo>()
    /**
     * Starts false, so order buttons stay disabled until setOrderButtonEnabled(true) is called.
     */
    private var orderButtonEnabled: Boolean = false

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SkillViewHolder).bindSkillViewHolder(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return parent.createSkillViewHolder(viewType)
    }

    /**
     * Copies the items in, so later changes to the caller's list do not show up here; a null list
     * leaves zero rows.
     */
    fun setCards(list: List<CardInfo>?) {
        cards.clear()
        if (list != null) {
            cards.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setOrderButtonEnabled(enabled: Boolean) {
        // Skips the full redraw when the flag does not change.
        if (orderButtonEnabled != enabled) {
            orderButtonEnabled = enabled
            notifyDataSetChanged()
        }
    }

    /**
     * viewType is ignored, because every row uses the same layout.
     */
    fun ViewGroup.createSkillViewHolder(viewType: Int): SkillViewHolder {
        val view = LayoutInflater.from(this.context)
                .inflate(R.layout.view_skill_item_holder, this, false)
        return SkillViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    /**
     * The listener captures the card bound at this position, so a tap reports that card; rebinding
     * after setCards replaces it with the new one.
     */
    fun SkillViewHolder.bindSkillViewHolder(position: Int) {
        val card = cards[position]
        this.itemView.findViewById<SkillItemView>(R.id.skill_item_view)
                .setServiceTimes(card.servedTimes)
        this.itemView.findViewById<SkillItemView>(R.id.skill_item_view)
                .setPrice(card.price, card.unit)
        this.itemView.findViewById<SkillItemView>(R.id.skill_item_view)
                .setTitle(card.name)
        this.itemView.findViewById<SkillItemView>(R.id.skill_item_view)
                .setAudio(card.audio)
        this.itemView.findViewById<SkillItemView>(R.id.skill_item_view)
                .setCover(card.skillCoverUrl)
        this.itemView.findViewById<SkillItemView>(R.id.skill_item_view)
                .setOrderButtonEnable(orderButtonEnabled)
        this.itemView.findViewById<SkillItemView>(R.id.skill_item_view)
                .setOrderButtonClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        orderClickListener.onOrder(card)
                    }
                })
    }
}
