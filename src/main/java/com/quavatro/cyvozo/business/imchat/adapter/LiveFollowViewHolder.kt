/*
 * Binds one followed user into a tile with portrait, name and online icon, and picks the tap
 * action from the view type the adapter assigned. Type 1 tiles show a mask whose text is the count
 * the adapter wrote into nick, and they open the relationship list. Other tiles hide the mask and
 * open the user's live room.
 */
package com.quavatro.cyvozo.business.imchat.adapter

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.business.user.account.entity.notify.UserRelationshipEntity
import com.quavatro.cyvozo.common.plugin.model.FromRegistry
import com.quavatro.cyvozo.mechanism.media.ImageLoader
import com.quavatro.cyvozo.mechanism.route.DMGT

class LiveFollowViewHolder(itemView: View) : BaseRecyclerHolder<UserRelationshipEntity.User>(itemView) {

    companion object {
        /**
         * Holds no state, so one shared instance serves every "more" tile.
         */
        object FollowMoreClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                DMGT.gotoUserRelationship(v.context, "live_follow", "follow_type")
            }
        }
    }

    private val headImage = findView(R.id.live_follow_item_head) as SimpleDraweeView?
    private val nameText = findView(R.id.live_follow_item_name) as TextView?
    private val maskLayout = findView(R.id.live_follow_item_head_mask) as ConstraintLayout?
    private val maskText = findView(R.id.live_follow_item_head_mask_text) as TextView?
    private val onlineIcon = findView(R.id.live_follow_online) as SimpleDraweeView?

    override fun bindData(e: UserRelationshipEntity.User?, i: Int) {
        headImage?.setImageURI(e?.user?.portrait)
        nameText?.text = e?.user?.nick

        ImageLoader.loadResource(onlineIcon, R.drawable.ic_online_live_msg_black, true)
        // Both branches set the mask visibility and the click listener because holders are
        // recycled across positions. Without this, a holder would keep the previous tile's mask
        // and action.
        if (itemViewType == 1) {
            maskLayout?.visibility = View.VISIBLE
            maskText?.text = e?.user?.nick
            nameText?.text = "更多"
            itemView.setOnClickListener(FollowMoreClickListener)
        } else {
            maskLayout?.visibility = View.INVISIBLE
            itemView.setOnClickListener {
                DMGT.gotoRoomWithPosition(getContext(), e?.liveInfo?.id, FromRegistry.privateMsg,
                        e?.user?.id!!)
            }
        }
    }
}
