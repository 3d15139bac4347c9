/*
 * Binds a LiveModel into a recommend-page list row. A null model hides the whole row. A model
 * flagged isNull shows only the empty image, and a click on it opens the recommend destination.
 * Any other model shows cover, description, online count and an optional label. Holders are
 * reused, so each branch sets the visibility of every child it depends on.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.main.home.util.LabelDrawableFactory
import com.quavatro.cyvozo.business.main.home.util.NumberFormatUtils
import com.quavatro.cyvozo.common.plugin.model.LiveModel
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView
import com.quavatro.cyvozo.mechanism.route.DMGT

/**
 *
 * 推荐页房间适配
 *
 */
class RecommendHolder(itemView: View) : BaseRecyclerHolder<LiveModel>(itemView) {

    companion object Factory {
        /**
         * attachToRoot is false because RecyclerView attaches the inflated row itself.
         */
        fun create(parent: ViewGroup): RecommendHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_recommend, parent, false)
            return RecommendHolder(itemView)
        }
    }

    override fun bind(model: LiveModel?, position: Int) {
        // GONE here is undone by the VISIBLE calls in the other two branches when the holder is
        // rebound.
        if (model == null) {
            itemView.setVisibility(View.GONE)
            return
        }

        // Placeholder branch: only item_empty stays visible, and it is the only view given a click
        // listener.
        if (model.isNull) {
            itemView.setVisibility(View.VISIBLE)
            itemView.findViewById<ImageView>(R.id.item_empty).setVisibility(View.VISIBLE)
            itemView.findViewById<AutoScaleDraweeView>(R.id.item_cover).setVisibility(View.GONE)
            itemView.findViewById<TextView>(R.id.item_desc).setVisibility(View.GONE)
            itemView.findViewById<LinearLayout>(R.id.item_num_area).setVisibility(View.GONE)
            itemView.findViewById<TextView>(R.id.item_label).setVisibility(View.GONE)
            // The listener stays on item_empty after the holder is rebound to a real model, but
            // that view is then GONE and cannot be tapped.
            itemView.findViewById<ImageView>(R.id.item_empty).setOnClickListener(OpenRoomClickListener(itemView))
            return
        }

        // Every child is reset here because the holder may have last shown the placeholder or been
        // hidden for a null model.
        itemView.setVisibility(View.VISIBLE)
        itemView.findViewById<ImageView>(R.id.item_empty).setVisibility(View.GONE)
        itemView.findViewById<AutoScaleDraweeView>(R.id.item_cover).setVisibility(View.VISIBLE)
        itemView.findViewById<TextView>(R.id.item_desc).setVisibility(View.VISIBLE)
        itemView.findViewById<LinearLayout>(R.id.item_num_area).setVisibility(View.VISIBLE)
        itemView.findViewById<TextView>(R.id.item_label).setVisibility(View.VISIBLE)

        itemView.findViewById<TextView>(R.id.item_num).text = NumberFormatUtils.formatNumber(model.online_users)
        // TextUtils.isEmpty is true for both null and "", so either one falls back to the room
        // name.
        itemView.findViewById<TextView>(R.id.item_desc).text = if (TextUtils.isEmpty(model.desc)) model.name else model.desc
        // 头像为空时使用默认资源图
        val portrait = model.creator.portrait
        val url = if (TextUtils.isEmpty(portrait)) "res://com.quavatro.cyvozo/2131231124" else portrait
        itemView.findViewById<AutoScaleDraweeView>(R.id.item_cover).setImageURI(url)
        // The text, background and visibility of the label are all cleared so a reused row does
        // not keep the previous room's label.
        if (TextUtils.isEmpty(model.room_title)) {
            itemView.findViewById<TextView>(R.id.item_label).text = ""
            itemView.findViewById<TextView>(R.id.item_label).background = null
            itemView.findViewById<TextView>(R.id.item_label).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.item_label).text = model.room_title

            itemView.findViewById<TextView>(R.id.item_label).visibility = View.VISIBLE
            // The label background is built from the model's color value through
            // LabelDrawableFactory.
            itemView.findViewById<TextView>(R.id.item_label).background = LabelDrawableFactory.createBackground(itemView.context, model.color)
        }
    }

    /**
     * Holds the row view only to get a Context for navigation.
     */
    class OpenRoomClickListener constructor(val itemView: View) : View.OnClickListener {
        override fun onClick(v: View) {
            // Repeated taps that isFastClick flags for this view are ignored, so the destination
            // is opened only once.
            if (ClickUtils.isFastClick(v)) {
                return
            }
            DMGT.gotoRecommendDes(itemView.context)
        }
    }
}
