/*
 * Feeds a capped list of followed users to a RecyclerView. It shows at most maxCount rows, and the
 * row at maxCount - 1 gets view type 1, which LiveFollowViewHolder draws as a "more" tile. Both
 * counts start at 0, and a cap of 0 shows no rows, so setMaxCount and setTotalCount must be called
 * before the list is laid out.
 */
package com.quavatro.cyvozo.business.imchat.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.business.user.account.entity.notify.UserRelationshipEntity

class LiveFollowListAdapter(context: Context) : BaseRecyclerAdapter<UserRelationshipEntity.User>(context) {

    private var maxCount = 0
    private var totalCount = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as BaseRecyclerHolder<UserRelationshipEntity.User>, position)
    }

    fun setMaxCount(c: Int) {
        this.maxCount = c
    }

    fun setTotalCount(d: Int) {
        this.totalCount = d
    }

    /**
     * Returns the smaller of the data size and maxCount. With 3 users and a cap of 5 it returns 3.
     */
    override fun getItemCount(): Int {
        return if (super.getItemCount() <= maxCount) {
            super.getItemCount()
        } else {
            maxCount
        }
    }

    override fun bindItem(holder: BaseRecyclerHolder<UserRelationshipEntity.User>, i: Int) {
        val list = getData()
        if (i in 0 until itemCount) {
            val followEntity = list[i]
            // the last shown item carries the number of follows that are not shown
            if (i == maxCount - 1) {
                // With totalCount 12 and maxCount 5, the nick becomes "8": the 7 follows past the
                // cap plus the tile's own user. The change is written into the entity held in the
                // data list.
                followEntity.user.nick = (totalCount - maxCount + 1).toString()
            }
            holder.bindData(followEntity, i)
        }
    }

    override fun onCreateItemViewHolder(group: ViewGroup, i: Int): BaseRecyclerHolder<UserRelationshipEntity.User> {
        val itemView = mInflater.inflate(R.layout.live_follow_item, group, false)
        return LiveFollowViewHolder(itemView)
    }

    override fun getItemViewType(i: Int): Int {
        return if (i == maxCount - 1) {
            1
        } else {
            0
        }
    }
}
