/*
 * Makes a list row that slides sideways to reveal a hidden area, and snaps fully open or shut when
 * the finger lifts. The content view is found by the id read from the styled attributes. Its
 * width, taken at layout, sets how far the row opens. Touch events notify the listener, then
 * settle picks the end position and records whether the row is opened. close undoes this only when
 * the row is marked opened.
 */
package com.quavatro.cyvozo.user.skill.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView

import com.quavatro.cyvozo.R

/**
 * Swipe to expose a button, using HorizontalScrollView
 */
class SwipeItemLayout : HorizontalScrollView {

    private var contentViewId: Int? = null
    private var contentView: View? = null

    /**
     * Only false blocks touch handling; null and true both let the row scroll.
     */
    var enableScroll: Boolean? = null

    interface SwipeButtonListener {
        fun onSwipeTouched(swipeItemLayout: SwipeItemLayout)
        fun onSwipeOpened(swipeItemLayout: SwipeItemLayout)
    }

    var swipeButtonListener: SwipeButtonListener? = null

    private var itemWidth: Int = 0
    private var opened = false


    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context?, attrs: AttributeSet?) {
        this.overScrollMode = OVER_SCROLL_NEVER
        this.scrollBarStyle

        val ta = context?.obtainStyledAttributes(attrs, R.styleable.SwipeItemLayout)
        contentViewId = ta?.getResourceId(0, 0)
        ta?.recycle()

    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        contentView = contentViewId?.let {
            findViewById(it)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        if (changed) {
            // Updated only on changed layouts, so the snap distance follows the content view's
            // width from the latest layout change.
            itemWidth = contentView?.width ?: 0
        }

    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {

        if (enableScroll == false) return false

        when (ev.action) {

            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE -> swipeButtonListener?.run { onSwipeTouched(this@SwipeItemLayout) }

            // Returning true without passing the event to super means the snap in settle takes the
            // place of the scroll view's own fling.
            MotionEvent.ACTION_UP -> {
                settle()
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                settle()
                return true
            }

            else -> {

            }
        }

        return super.onTouchEvent(ev)

    }

    private fun settle() {
        // With itemWidth 200, a release at scrollX 120 opens to 200 and fires onSwipeOpened, while
        // a release at 80 scrolls back to 0 with no callback.
        if (scrollX >= (itemWidth / 2)) {
            smoothScrollTo(itemWidth, 0)
            opened = true

            swipeButtonListener?.onSwipeOpened(this@SwipeItemLayout)

        } else {
            smoothScrollTo(0, 0)
            opened = false
        }
    }

    fun close() {
        if (!opened) return
        smoothScrollTo(0, 0)
        opened = false
    }

}
