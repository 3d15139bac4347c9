/*
 * Binds a LiveModel into a home-page room message row that shows cover, description, online count
 * and a live indicator. The indicator's image and top padding depend on whether online_users is
 * zero. Clicks on the row go to a callback set through setOnItemClickListener. That callback is
 * read when the tap happens, so it may be set before or after bind.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.util.DensityUtils
import com.quavatro.cyvozo.business.main.home.util.NumberFormatUtils
import com.quavatro.cyvozo.common.plugin.model.LiveModel
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.quavatro.cyvozo.mechanism.media.ImageLoader

/**
 *
 * 房间留言
 *
 */
class RoomMessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object Factory {
        fun create(parent: ViewGroup): RoomMessageHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_home_room_message, parent, false)
            return RoomMessageHolder(itemView)
        }
    }

    /**
     * Null means row clicks do nothing.
     */
    private var clickListener: ((LiveModel, Int) -> Unit)? = null

    fun bind(data: LiveModel, position: Int) {
        // 头像为空时使用默认资源图
        val portrait = data.creator.portrait
        val iconUrl = if (TextUtils.isEmpty(portrait)) "res://com.quavatro.cyvozo/2131231124" else portrait
        itemView.findViewById<AutoScaleDraweeView>(R.id.item_cover).setImageURI(iconUrl)
        // The share description is shown if present, otherwise the room name, using the same
        // null-or-empty rule.
        itemView.findViewById<TextView>(R.id.item_desc).text = if (TextUtils.isEmpty(data.share_desc)) data.name else data.share_desc

        itemView.findViewById<TextView>(R.id.item_online_num).text = NumberFormatUtils.formatNumber(data.online_users)

        // With zero users online, a static image with a 4dp top padding converted to pixels is
        // shown. Otherwise the online image is loaded and the padding is reset to zero so a reused
        // row does not keep the offset.
        if (0 == data.online_users) {
            itemView.findViewById<SafetySimpleDraweeView>(R.id.iv_live).setImageResource(R.drawable.home_pw_item_no_online)
            itemView.findViewById<SafetySimpleDraweeView>(R.id.iv_live).setPadding(0, DensityUtils.dp2px(itemView.context, 4f), 0, 0)
        } else {
            ImageLoader.loadResource(itemView.findViewById<SafetySimpleDraweeView>(R.id.iv_live), R.drawable.home_pw_item_pink_online, true)
            itemView.findViewById<SafetySimpleDraweeView>(R.id.iv_live).setPadding(0, 0, 0, 0)
        }

        // The listener is replaced on each bind and captures this bind's data and position.
        itemView.setOnClickListener {
            clickListener?.invoke(data, position)
        }
    }

    /**
     * Passing null clears the callback.
     */
    fun setOnItemClickListener(listener: ((LiveModel, Int) -> Unit)?) {
        clickListener = listener
    }
}
