/*
 * Renders a LiveModel into the shared recycler_item_home_common layout in one of three states:
 * hidden for null, a placeholder, or a card with a count, text, cover and optional coloured label.
 * Unlike the other holders for this layout, the placeholder's click listener is set on the whole
 * row, not just the empty image. A tap there goes through a double-click guard to
 * DMGT.gotoRecommendDes. Every visibility is set in each branch because recycled rows keep the
 * state of their previous item.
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

class SimpleItemHolder(itemView: View) : BaseRecyclerHolder<LiveModel>(itemView) {

    companion object factory {
        fun create(parent: ViewGroup): SimpleItemHolder {
            var view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_home_common, parent, false)
            return SimpleItemHolder(view)
        }
    }

    override fun bind(data: LiveModel?, position: Int) {
        if (data == null) {
            // Hiding the row is undone by the next non-null bind, which sets VISIBLE.
            itemView.visibility = View.GONE
            return
        }

        if (data.isNull) {
            itemView.visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.item_empty).visibility = View.VISIBLE
            itemView.findViewById<AutoScaleDraweeView>(R.id.item_cover).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.item_desc).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.item_num_area).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.item_label).visibility = View.GONE
            // The whole row, not just the empty image, takes the tap in the placeholder state.
            itemView.setOnClickListener(SimpleItemClickListener(itemView))
            return
        }
        // Children hidden by an earlier placeholder bind are shown again before content is filled
        // in.
        itemView.visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.item_empty).visibility = View.GONE
        itemView.findViewById<AutoScaleDraweeView>(R.id.item_cover).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.item_desc).visibility = View.VISIBLE
        itemView.findViewById<LinearLayout>(R.id.item_num_area).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.item_label).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.item_num).text =
            NumberFormatUtils.format(data.online_users)
        itemView.findViewById<TextView>(R.id.item_desc).text =
            if (TextUtils.isEmpty(data.desc)) data.name else data.desc
        var portrait = data.creator.portrait
        if (TextUtils.isEmpty(portrait)) {
            portrait = "res://com.quavatro.cyvozo/2131231124"
        }
        itemView.findViewById<AutoScaleDraweeView>(R.id.item_cover).setImageURI(portrait)

        // An empty title clears the text and background and hides the label, so a reused row shows
        // no earlier label.
        if (TextUtils.isEmpty(data.room_title)) {
            itemView.findViewById<TextView>(R.id.item_label).text = ""
            itemView.findViewById<TextView>(R.id.item_label).background = null
            itemView.findViewById<TextView>(R.id.item_label).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.item_label).text = data.room_title
            itemView.findViewById<TextView>(R.id.item_label).visibility = View.VISIBLE
            // LabelDrawableFactory makes a fresh background from this item's color on each bind.
            itemView.findViewById<TextView>(R.id.item_label).background =
                LabelDrawableFactory.createBackground(itemView.context, data.color)
        }
    }

    class SimpleItemClickListener(val itemView: View) : View.OnClickListener  {
        override fun onClick(v: View?) {
            // Fast repeated taps are ignored, so the route is opened only once.
            if (ClickUtils.isFastDoubleClick(v!!)) {
                return
            }
            DMGT.gotoRecommendDes(itemView.context)
        }
    }
}
