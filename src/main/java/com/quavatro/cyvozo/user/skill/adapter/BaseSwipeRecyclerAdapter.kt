/*
 * Keeps track of the one swipe row that is currently open in a swipe-enabled list. Rows report
 * back through onSwipeOpened and onSwipeTouched, and the adapter closes the remembered row when a
 * different row is touched or when subclasses call closeOpenSwipeLayout. Only one open row is ever
 * remembered, and each newly opened row replaces the previous one.
 */
package com.quavatro.cyvozo.user.skill.adapter

import android.content.Context
import android.view.View
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter
import com.quavatro.cyvozo.user.skill.ui.SwipeItemLayout

abstract class BaseSwipeRecyclerAdapter<T>(context: Context) : BaseRecyclerAdapter<T>(context), SwipeItemLayout.SwipeButtonListener {

    /**
     * Stays null while no row is open and is reset to null after closing, so a closed row is never
     * closed twice.
     */
    private var openSwipeLayout: SwipeItemLayout? = null

    protected fun getOpenSwipeLayout(): SwipeItemLayout? {
        return openSwipeLayout
    }

    override fun onSwipeOpened(swipeItemLayout: SwipeItemLayout) {
        this.openSwipeLayout = swipeItemLayout
    }

    // 触摸其他条目时收起已展开的条目
    override fun onSwipeTouched(swipeItemLayout: SwipeItemLayout) {
        if (openSwipeLayout != null && openSwipeLayout != swipeItemLayout) {
            closeOpenSwipeLayout()
        }
    }

    public fun closeOpenSwipeLayout() {
        if (openSwipeLayout != null) {
            openSwipeLayout!!.close()
            openSwipeLayout = null
        }
    }

    interface OnSwipeButtonClickListener {
        fun onSwipeContentClick(v: View?, position: Int)
        fun onSwipeDeleteClick(v: View?, position: Int)
    }
}
