/*
 * Shows the category badge for an order row, using the divider layout. The factory inflates the
 * layout without attaching it to the parent and stores orderTag, which bind does not read. bind
 * picks the badge background and label from orderCategory.
 */
package com.quavatro.cyvozo.business.order.ui.adapter.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.business.order.data.db.OrderEntity

class OrderItemHolder(itemView: View, private val orderTag: String?) : BaseRecyclerHolder<OrderEntity>(itemView) {

    companion object Factory {

        fun create(inflater: LayoutInflater, parent: ViewGroup?, orderTag: String?): OrderItemHolder {
            val view = inflater.inflate(R.layout.item_order_list_divider, parent, false)
            return OrderItemHolder(view, orderTag)
        }
    }

    /**
     * A null entity, or a category other than 0, 1 or 2, leaves the views unchanged, so a reused
     * holder keeps the previous item's badge.
     */
    override fun bind(entity: OrderEntity?, position: Int) {
        entity?.let { data ->
            // 0: in progress, 1: not finished, 2: history
            when (data.orderCategory) {
                0 -> {
                    itemView.findViewById<View>(R.id.mark).setBackgroundResource(R.drawable.shape_order_state_ing_bg)
                    itemView.findViewById<TextView>(R.id.mark_name).setText("进行中")
                }
                1 -> {
                    itemView.findViewById<View>(R.id.mark).setBackgroundResource(R.drawable.shape_order_state_unstart_bg)
                    itemView.findViewById<TextView>(R.id.mark_name).setText("未完成")
                }
                2 -> {
                    itemView.findViewById<View>(R.id.mark).setBackgroundResource(R.drawable.shape_order_state_finished_bg)
                    itemView.findViewById<TextView>(R.id.mark_name).setText("历史订单")
                }
            }
        }
    }
}
