/*
 * Shows a user's skill cards in a RecyclerView, where each card is either a content item or a
 * placeholder. Content items go into a small skill item view, and placeholders open an "add"
 * action. setCards replaces the whole list and redraws it. getItemViewType picks one of two
 * layouts per card from isPlaceHolder, and the bind methods branch on that type. A bind that
 * carries payloads only stops audio on content items. A placeholder click is passed, after a
 * fast-click check, to the OnAddListener registered through setListener.
 */
package com.quavatro.cyvozo.user.skill.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.user.account.widget.SkillItemViewSmall
import com.quavatro.cyvozo.common.plugin.model.CardInfo
import com.quavatro.cyvozo.viewLifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MineSkillCardAdapter : RecyclerView.Adapter<SkillViewHolder>() {

    /**
     * The adapter owns this list, and setCards copies the caller's items into it, so later changes
     * to the caller's list are not shown until setCards is called again.
     */
    private val cards = arrayListOf<CardInfo>()
    /**
     * These are the view type ids returned by getItemViewType; any type other than contentType
     * inflates the add layout.
     */
    private var contentType = 0
    private val placeholderType = 1

    /**
     * A null list clears the adapter. Every call rebinds all rows, with no diffing.
     */
    fun setCards(data : List<CardInfo>?){
        with(cards){
            clear()
            data?.let { addAll(it) }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkillViewHolder {
        // The type comes from getItemViewType, so a card with isPlaceHolder() true gets the add
        // layout.
        val view : SkillViewHolder = if (viewType == contentType){
            LayoutInflater.from(parent.context).inflate(R.layout.view_skill_item_holder_small, parent, false).run {
                SkillViewHolder(this)
            }
        }else{
            LayoutInflater.from(parent.context).inflate(R.layout.view_skill_item_holder_small_add, parent, false).run {
                SkillViewHolder(this)
            }
        }
        return view
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (cards[position].isPlaceHolder()) {
            placeholderType
        } else {
            contentType
        }
    }

    override fun onBindViewHolder(holder: SkillViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads, RecyclerView's base method calls the two-argument onBindViewHolder,
        // which does a full bind.
        if (payloads.isNullOrEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // A payload-only update just stops playback on content items
            if (holder.itemViewType == contentType) {
                holder.itemView.findViewById<SkillItemViewSmall>(R.id.skill_item_view).stopPlayback()
            }
        }
    }

    override fun onBindViewHolder(holder: SkillViewHolder, position: Int) {
        val info = cards[position]
        if (holder.itemViewType == placeholderType) {
            // Only placeholders get a click listener. A new ItemClickListener is created on every
            // bind.
            holder.itemView.setOnClickListener(ItemClickListener())
        } else {
            // Each setter looks up skill_item_view by id again from itemView.
            holder.itemView.findViewById<SkillItemViewSmall>(R.id.skill_item_view).setServiceTimes(info.servedTimes)
            holder.itemView.findViewById<SkillItemViewSmall>(R.id.skill_item_view).setPrice(info.price, info.unit)
            holder.itemView.findViewById<SkillItemViewSmall>(R.id.skill_item_view).setTitle(info.name)
            holder.itemView.findViewById<SkillItemViewSmall>(R.id.skill_item_view).setAudio(info.audio)

            // The cover is the first uploaded image if uploadImage is non-null and non-empty. For
            // example, with an empty uploadImage, getOrNull(0) returns null and skillCoverUrl is
            // used instead.
            val cover = info.uploadImage?.getOrNull(0) ?: info.skillCoverUrl
            holder.itemView.findViewById<SkillItemViewSmall>(R.id.skill_item_view).setCover(cover)
        }
    }


    /**
     * If no listener is set, placeholder clicks do nothing.
     */
    private var listener: OnAddListener? = null

    fun setListener(listener: OnAddListener?) {
        this.listener = listener
    }

    interface OnAddListener {
        fun onAdd()
    }

    inner class ItemClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            // A click that ClickUtils counts as too fast is ignored.
            if (ClickUtils.isFastClick(view)) {
                return
            }

            // onAdd runs in a coroutine launched with Dispatchers.Main in the view's
            // viewLifecycleScope, not directly inside onClick.
            view!!.viewLifecycleScope.launch(Dispatchers.Main) {
                listener?.onAdd()
            }
        }
    }
}
