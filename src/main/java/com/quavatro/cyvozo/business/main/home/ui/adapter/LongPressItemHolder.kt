/*
 * Renders a LiveModel into the shared recycler_item_home_common layout in one of three states:
 * hidden for null, an empty placeholder, or a card. A tap on the placeholder's image opens
 * DMGT.gotoRecommendDes. A long press on a card passes its model and position to the callback.
 * Unlike a plain card, the label view stays hidden in every branch here. Each bind sets every
 * visibility, because recycled rows keep earlier state.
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
import com.quavatro.cyvozo.business.main.home.util.NumberFormatUtils
import com.quavatro.cyvozo.common.plugin.model.LiveModel
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView
import com.quavatro.cyvozo.mechanism.route.DMGT

class LongPressItemHolder(itemView: View) : BaseRecyclerHolder<LiveModel>(itemView)  {

    companion object factory {
        fun create(parent: ViewGroup): LongPressItemHolder {
            var view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_home_common, parent, false)
            return LongPressItemHolder(view)
        }
    }

    /**
     * Read when the press happens, not when the row is bound, so setListener takes effect without
     * a rebind.
     */
    private var listener : ((LiveModel, Int) -> Unit)? = null

    override fun bind(data: LiveModel?, position: Int) {
        if(data == null) {
            itemView.visibility = View.GONE
            return
        }

        if(data.isNull) {
            itemView.visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.item_empty).visibility = View.VISIBLE
            itemView.findViewById<AutoScaleDraweeView>(R.id.item_cover).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.item_desc).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.item_num_area).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.item_label).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.item_empty).setOnClickListener(LongPressItemClickListener(itemView))
            // The long-press handler is removed so a placeholder reusing a card's row cannot
            // report that card's model.
            itemView.setOnLongClickListener(null)
            return
        }
        itemView.visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.item_empty).visibility = View.GONE
        itemView.findViewById<AutoScaleDraweeView>(R.id.item_cover).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.item_desc).visibility = View.VISIBLE
        itemView.findViewById<LinearLayout>(R.id.item_num_area).visibility = View.VISIBLE
        // The label is always hidden here, so room_title and color are not used.
        itemView.findViewById<TextView>(R.id.item_label).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.item_num).text = NumberFormatUtils.format(data.online_users)
        itemView.findViewById<TextView>(R.id.item_desc).text = if(TextUtils.isEmpty(data.desc)) data.name else data.desc
        var portrait = data.creator.portrait
        if(TextUtils.isEmpty(portrait)) {
            portrait = "res://com.quavatro.cyvozo/2131231124"
        }
        itemView.findViewById<AutoScaleDraweeView>(R.id.item_cover).setImageURI(portrait)

        // The lambda captures this bind's data and position; each rebind replaces it, so a
        // recycled row reports its current item.
        itemView.setOnLongClickListener {
            listener?.invoke(data, position)
            // Returning true consumes the long press, so no normal click follows it.
            true
        }
    }

    fun setListener(listener: ((LiveModel, Int) -> Unit)?) {
        this.listener = listener
    }

    class LongPressItemClickListener(val itemView: View) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Fast repeated taps are ignored so the route opens once.
            if (ClickUtils.isFastDoubleClick(v!!)) {
                return
            }
            DMGT.gotoRecommendDes(itemView.context)
        }
    }
}
