/*
 * Binds one union room entry into a row showing the room creator's portrait, the room name and its
 * show id. A live marker appears only while the room has online users. Tapping the row opens the
 * room with the union-room origin.
 */
package com.quavatro.cyvozo.business.room.union.ui.adapter.union

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.room.union.model.entity.UnionRoomListData
import com.quavatro.cyvozo.common.plugin.model.FromRegistry
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.quavatro.cyvozo.mechanism.media.ImageLoader
import com.quavatro.cyvozo.mechanism.route.DMGT

class RoomListViewHolder(itemView: View) : BaseRecyclerHolder<UnionRoomListData.InfoBean>(itemView) {
    private var head: SimpleDraweeView? = null
    private var onlineNum: TextView? = null
    private var name: TextView? = null
    private var roomId: TextView? = null
    private var liveIcon: SafetySimpleDraweeView? = null

    init {
        head = itemView.findViewById<SimpleDraweeView>(R.id.head)
        onlineNum = itemView.findViewById<TextView>(R.id.online_num)
        name = itemView.findViewById<TextView>(com.galleza.ssvoice.R.id.name)
        roomId = itemView.findViewById<TextView>(R.id.room_id)
        liveIcon = itemView.findViewById<SafetySimpleDraweeView>(com.galleza.ssvoice.R.id.iv_live)
    }

    override fun bind(`object`: UnionRoomListData.InfoBean?, position: Int) {
        // A missing entry, live or creator stops the bind before any view changes, so the recycled
        // row keeps its previous content and click listener.
        val infoBean = `object` ?: return
        val live = infoBean.live ?: return
        val user = live.creator ?: return
        head?.setImageURI(user.portrait)
        name?.text = live.name
        roomId?.text = "" + live.show_id
        // Zero online users clears the icon image and hides it. Any other count loads the live
        // drawable and shows it. The count view stays GONE in both cases.
        if (live.online_users == 0) {
            liveIcon?.setImageResource(0)
            onlineNum?.run { visibility = View.GONE }
            liveIcon?.run { visibility = View.GONE }
        } else {
            ImageLoader.loadDrawable(liveIcon, R.drawable.user_relationship_live, true)
            onlineNum?.run { visibility = View.GONE }
            liveIcon?.run { visibility = View.VISIBLE }
        }
        // The listener closes over this bind's live object and is replaced on each bind. Fast
        // repeat taps are dropped.
        itemView.setOnClickListener { view ->
            if (ClickUtils.isFastClick(view)) {
                return@setOnClickListener
            }
            live?.apply {
                DMGT.gotoRoom(getContext(), this@apply.id, FromRegistry.unionRoom)
            }
        }
    }
}
