/*
 * Binds discovery accompany items into a RecyclerView and picks a square holder (type 1) or a
 * staggered holder (type 2) from the shape of the first card's album. It passes the optional card
 * id filter to every holder. It also drives each holder's audio lifecycle: attaching starts the
 * playback observer, detaching stops it, and recycling clears the effect animation.
 */
package com.quavatro.cyvozo.discovery.ui.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.discovery.repo.entities.AccompanyItem

class AccompanyAdapter(context: Context, private val cardIds: List<Int>?) : BaseRecyclerAdapter<AccompanyItem>(context) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseRecyclerHolder<AccompanyItem>).bind(getItem(position), position)
    }

    override fun createHolder(parent: ViewGroup?, viewType: Int): BaseRecyclerHolder<AccompanyItem> {
        // The view type from getItemViewType chooses the layout, and cardIds limits which card
        // each holder shows.
        return AccompanyViewHolder.createHolder(cardIds, mInflater, parent, viewType)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is AccompanyViewHolder) {
            holder.startAudioObserver()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is AccompanyViewHolder) {
            holder.stopAudioObserver()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is AccompanyViewHolder) {
            holder.release()
        }
    }

    // 1: 方形卡片, 2: 瀑布流卡片
    override fun getItemViewType(position: Int): Int {
        val data = getItem(position)
        val cardItem = data.cardItems?.firstOrNull()
        // A null or empty card list falls back to type 1; the first card decides the type even if
        // cardIds would filter it out.
        cardItem ?: return 1
        val albumWidth = cardItem.albumWidth
        val albumHeight = cardItem.albumHeight
        // The ratio is width over height. A 300x400 album gives 0.75, which meets the 3/4 limit
        // and yields staggered type 2, while 400x300 gives 1.33 and type 1; a height of zero or
        // less gives ratio 0 and so type 2.
        val ratio = if (albumHeight > 0) {
            albumWidth / albumHeight.toFloat()
        } else {
            0f
        }
        val itemType = if (ratio <= 3 / 4f) {
            2
        } else {
            1
        }
        return itemType
    }

    fun getUserIds(): MutableList<Int> {
        // Collects the user id of each item in adapter order and keeps duplicates; it returns an
        // empty list when there is no data.
        val ids = mutableListOf<Int>()
        data?.let {
            for (item in it) {
                ids.add(item.userId)
            }
        }
        return ids
    }
}
