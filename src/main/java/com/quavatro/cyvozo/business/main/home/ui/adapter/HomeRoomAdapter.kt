/*
 * Adapter that renders each LiveModel content row as an ItemHomeRoomView, fills it from the model
 * and opens the room on tap. The label taken from FeedLabelCache at construction is applied to
 * every row, and its tag id is passed along when routing. RecyclerView's recycle, attach and
 * detach callbacks are forwarded to the holder, which drives the row's avatar calls.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.business.main.home.model.FeedLabelCache
import com.quavatro.cyvozo.business.main.home.model.entity.HomeFeedLabelModel
import com.quavatro.cyvozo.business.main.home.ui.view.ItemHomeRoomView
import com.quavatro.cyvozo.common.plugin.model.FromRegistry
import com.quavatro.cyvozo.common.plugin.model.LiveModel
import com.quavatro.cyvozo.mechanism.route.DMGT

class HomeRoomAdapter(context: Context) : HomeHeadAndFootBaseAdapter(context) {
    /**
     * Read once when the adapter is built; the setter is private and not called here, so a label
     * chosen later in the cache does not reach this adapter.
     */
    var feedLabelModel : HomeFeedLabelModel? = FeedLabelCache.getInstance().selectedLabel
        private set

    override fun createContentViewHolder(group: ViewGroup?, viewType: Int): BaseRecyclerHolder<LiveModel> {
        val ctx = context
        // The parent group is not used; every content row gets a fresh ItemHomeRoomView, which
        // ItemViewHolder relies on for its cast.
        val view = ItemHomeRoomView(ctx)
        return ItemViewHolder(view)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Holders of any other type are skipped by the safe cast.
        val h = holder as? ItemViewHolder
        h?.recycleView()
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val h = holder as? ItemViewHolder
        h?.attachView()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val h = holder as? ItemViewHolder
        h?.detachView()
    }

    inner class ItemViewHolder(itemView: View) : BaseRecyclerHolder<LiveModel>(itemView) {

        private val itemRoomView : ItemHomeRoomView

        init {
            itemRoomView = itemView as ItemHomeRoomView
        }

        override fun bind(feedModel: LiveModel, position: Int) {
            itemRoomView.setHomeFeedLabelModel(feedLabelModel)
            itemRoomView.setHomeFeedLabelModel(feedLabelModel)
            itemRoomView.setAvatar(feedModel.share_user.getPortrait(), feedModel.share_user.head_frame_url, feedModel.share_user.head_frame_dy_url)
            itemRoomView.setDes(feedModel.share_desc)
            itemRoomView.setOnlineNum(feedModel.online_users)
            itemRoomView.setLabel(feedModel.tag_name, feedModel.color)
            itemRoomView.setAdmin(feedModel)
            itemRoomView.setOnClickListener(View.OnClickListener {
                val bundle = Bundle().apply {
                    // tag_id is the label's tagid as text, or an empty string when no label is
                    // selected; tag_name falls back to an empty string when the feed's value is
                    // null or empty.
                    putString("tag_id", feedLabelModel?.tagid?.toString().orEmpty())
                    putString("tag_name", if (!TextUtils.isEmpty(feedModel.tag_name)) feedModel.tag_name else "")
                }
                DMGT.gotoRoomById(context, feedModel.id, FromRegistry.feedFlow, 0, bundle)
            })

        }

        fun recycleView() {
            itemRoomView.resumeAvatar()
        }

        fun attachView() {
            itemRoomView.pauseAvatar()
        }

        fun detachView() {
            itemRoomView.releaseAvatar()
        }

    }

}
