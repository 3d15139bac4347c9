/*
 * Binds a followed user's portrait and nick to a row, with one of two layouts chosen by item view
 * type. Type 1 shows a mask with the nick, replaces the name label, and uses the shared
 * FollowOpenListener. Every other type hides the mask, shows the live flag and opens that user's
 * room when clicked. Holders are recycled, so each branch sets the mask visibility, click
 * listener, circle image and live flag again, and nothing from an earlier binding is left behind.
 */
package com.quavatro.cyvozo.business.imchat.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder
import com.quavatro.cyvozo.business.user.account.entity.notify.UserRelationshipEntity
import com.quavatro.cyvozo.common.plugin.model.SourceType
import com.quavatro.cyvozo.mechanism.image.ImageLoader
import com.quavatro.cyvozo.mechanism.route.DMGT

class LiveFollowHolder(itemView: View) : BaseRecycleViewHolder<UserRelationshipEntity.User>(itemView) {
    /**
     * Each view is looked up once, when the holder is built. A null lookup leaves the field null,
     * and every later use of it is a safe call.
     */
    private val headView: SimpleDraweeView? = findView(R.id.live_follow_item_head) as SimpleDraweeView?
    private val nameView: TextView? = findView(R.id.live_follow_item_name) as TextView?
    private val maskView: TextView? = findView(R.id.live_follow_item_head_mask) as TextView?
    private val circleView: ImageView? = findView(R.id.live_follow_item_circle) as ImageView?
    private val liveFlagView: SimpleDraweeView? = findView(R.id.live_follow_item_live_flag) as SimpleDraweeView?

    override fun bindData(data: UserRelationshipEntity.User?, position: Int) {
        val u = data?.user
        this.headView?.setImageURI(u?.portrait)
        // For type 1 this name is overwritten further down.
        this.nameView?.setText(u?.nick)
        // The flag image is loaded on every bind, even for type 1, where the flag is then hidden.
        ImageLoader.displayDrawable(this.liveFlagView, R.drawable.user_relationship_live, true)
        // View type 1 is the trailing "more" item that opens the full follow list
        if (itemViewType == 1) {
            this.maskView?.visibility = View.VISIBLE
            // VdsAgent is told about each visibility change at the same time as the view itself.
            this.maskView?.let { VdsAgent.onSetViewVisibility(it, View.VISIBLE) }
            maskView?.text = u?.nick
            this.nameView?.text = "更多"
            this.itemView.setOnClickListener(FollowOpenListener.instance)
            this.circleView?.setImageResource(R.drawable.live_follow_item_circle_more)
            // INVISIBLE keeps the flag's layout space, so both row types stay aligned.
            liveFlagView?.visibility = View.INVISIBLE
        } else {
            this.maskView?.visibility = View.INVISIBLE
            this.maskView?.let { VdsAgent.onSetViewVisibility(it, View.INVISIBLE) }
            // A new listener is made on each bind and captures this bind's data. A recycled row
            // therefore opens the room of the user it currently shows.
            this.itemView.setOnClickListener(object : android.view.View.OnClickListener {
                @Instrumented
                override fun onClick(view: android.view.View) {
                    VdsAgent.onClick(this, view)
                    // The user id must not be null. If data, user or id is null, the click throws.
                    // The live room id is passed on even when it is null.
                    DMGT.gotoRoomWithPosition(getContext(), data?.liveInfo?.id, SourceType.PageSource.liveFollowFrom(), data?.user?.id!!)
                }
            })
            this.circleView?.setImageResource(R.drawable.live_follow_item_circle)
            liveFlagView?.visibility = View.VISIBLE
        }
    }
}
