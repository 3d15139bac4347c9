/*
 * Renders one LiveModel into the shared recycler_item_home_common layout in one of three states:
 * hidden for a null model, an empty placeholder, or a filled card. In the placeholder state the
 * empty image is the only visible child, and tapping it opens the route from
 * DMGT.gotoRecommendDes. A filled card shows the formatted online count, the description or name,
 * the creator portrait or a bundled fallback, and an optional coloured label. Views are fetched
 * with findViewById on every bind, and each branch sets every child's visibility because a
 * recycled row keeps whatever the previous item left.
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

class CommonItemHolder(itemView: View) : BaseRecyclerHolder<LiveModel>(itemView) {

    companion object factory {
        fun create(parent: ViewGroup): CommonItemHolder {
            // attachToRoot is false: RecyclerView adds the row itself, and the parent only
            // supplies layout params.
            var view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_home_common, parent, false)
            return CommonItemHolder(view)
        }
    }

    override fun bind(data: LiveModel?, position: Int) {
        // A null model hides the row; a later non-null bind shows it again because both other
        // branches set itemView.visibility to VISIBLE.
        if(data == null) {
            itemView.visibility = View.GONE
            return
        }

        // Placeholder branch: every content view is hidden so nothing from a recycled card shows
        // through.
        if(data.isNull) {
            itemView.visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.item_empty).visibility = View.VISIBLE
            itemView.findViewById<AutoScaleDraweeView>(R.id.item_cover).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.item_desc).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.item_num_area).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.item_label).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.item_empty).setOnClickListener(CommonItemClickListener(itemView))
            return
        }
        // Each content view is made visible again here, since the row may last have been bound as
        // a placeholder that hid them.
        itemView.visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.item_empty).visibility = View.GONE
        itemView.findViewById<AutoScaleDraweeView>(R.id.item_cover).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.item_desc).visibility = View.VISIBLE
        itemView.findViewById<LinearLayout>(R.id.item_num_area).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.item_label).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.item_num).text = NumberFormatUtils.format(data.online_users)
        // A non-empty desc always wins; with desc empty and name "Music Night", the text is "Music
        // Night".
        itemView.findViewById<TextView>(R.id.item_desc).text = if(TextUtils.isEmpty(data.desc)) data.name else data.desc
        var portrait = data.creator.portrait
        if(TextUtils.isEmpty(portrait)) {
            portrait = "res://com.quavatro.cyvozo/2131231124"
        }
        itemView.findViewById<AutoScaleDraweeView>(R.id.item_cover).setImageURI(portrait)

        // Text, background and visibility are all cleared so a recycled row keeps no label from an
        // earlier item.
        if(TextUtils.isEmpty(data.room_title)) {
            itemView.findViewById<TextView>(R.id.item_label).text = ""
            itemView.findViewById<TextView>(R.id.item_label).background = null
            itemView.findViewById<TextView>(R.id.item_label).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.item_label).text = data.room_title
            itemView.findViewById<TextView>(R.id.item_label).visibility = View.VISIBLE
            // The background is rebuilt from data.color on every bind, so each label takes its own
            // item's colour.
            itemView.findViewById<TextView>(R.id.item_label).background =
                LabelDrawableFactory.createBackground(itemView.context, data.color)
        }
    }

    /**
     * It keeps the row view only to read its context at click time.
     */
    class CommonItemClickListener(val itemView: View) : View.OnClickListener {
        override fun onClick(v: View?) {
            // A second tap that ClickUtils judges too fast is dropped, so the route is not opened
            // twice.
            if (ClickUtils.isFastDoubleClick(v!!)) {
                return
            }
            DMGT.gotoRecommendDes(itemView.context)
        }
    }
}
