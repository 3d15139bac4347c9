/*
 * Adapts a list of OrderEntity items to a RecyclerView and gives each item's category to the item
 * decoration. It builds two kinds of holder: onCreateViewHolder makes an OrderItemViewHolder with
 * the order status and listener, while the dispatch pair makes and binds the divider-style
 * OrderItemHolder. Lifecycle callbacks go to the base adapter first and then to
 * OrderItemViewHolder hooks.
 */
package com.quavatro.cyvozo.business.order.ui.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter
import com.quavatro.cyvozo.business.order.OrderListener
import com.quavatro.cyvozo.business.order.data.db.OrderEntity
import com.quavatro.cyvozo.business.order.ui.adapter.holder.OrderItemHolder
import com.quavatro.cyvozo.business.order.ui.adapter.holder.OrderItemViewHolder
import com.quavatro.cyvozo.common.widget.decoration.ItemDecorationSource

class OrderListAdapter(
        context: Context,
        private val orderStatus: String?,
        private val listener: OrderListener?
) : BaseRecyclerAdapter<OrderEntity>(context), ItemDecorationSource {

    /**
     * Every holder passed in is cast to BaseRecyclerHolder<OrderEntity>, so a holder of any other
     * type throws ClassCastException.
     */
    override fun dispatchBind(vh: RecyclerView.ViewHolder, position: Int) {
        bindItemHolder(vh as BaseRecyclerHolder<OrderEntity>, position)
    }

    override fun dispatchCreate(parent: ViewGroup?): RecyclerView.ViewHolder {
        return createItemHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as BaseRecyclerHolder<OrderEntity>, position)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        attachHolder(holder as BaseRecyclerHolder<OrderEntity>)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        detachHolder(holder as BaseRecyclerHolder<OrderEntity>)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        recycleHolder(holder as BaseRecyclerHolder<OrderEntity>)
    }

    fun bindHolder(holder: BaseRecyclerHolder<OrderEntity>, position: Int) {
        holder.bind(getItem(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, type: Int): BaseRecyclerHolder<OrderEntity> {
        return OrderItemViewHolder.Factory.create(mInflater, parent, orderStatus, listener)
    }

    /**
     * The base callback runs first, and then an OrderItemViewHolder gets onDetach. In the same
     * way, attach leads to refreshStatus and detach leads to onRecycle.
     */
    fun recycleHolder(holder: BaseRecyclerHolder<OrderEntity>) {
        super.onViewRecycled(holder)
        if (holder is OrderItemViewHolder) {
            holder.onDetach()
        }
    }

    fun attachHolder(holder: BaseRecyclerHolder<OrderEntity>) {
        super.onViewAttachedToWindow(holder)
        if (holder is OrderItemViewHolder) {
            holder.refreshStatus()
        }
    }

    fun detachHolder(holder: BaseRecyclerHolder<OrderEntity>) {
        super.onViewDetachedFromWindow(holder)
        if (holder is OrderItemViewHolder) {
            holder.onRecycle()
        }
    }

    /**
     * Returns orderCategory widened to Long. getItems() is indexed directly, so a position out of
     * range throws.
     */
    override fun getItemCategory(position: Int): Long {
        return (getItems().get(position) as OrderEntity).orderCategory.toLong()
    }

    fun createItemHolder(parent: ViewGroup?): BaseRecyclerHolder<OrderEntity> {
        return OrderItemHolder.Factory.create(mInflater, parent, orderStatus)
    }

    fun bindItemHolder(holder: BaseRecyclerHolder<OrderEntity>, position: Int) {
        holder.bind(getItem(position), position)
    }

    /**
     * Ids equal positions, so an item's id changes whenever items before it are added or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
