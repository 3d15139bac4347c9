package com.quavatro.cyvozo.user.skill.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

/**
 * A row whose surface (its last child) can be dragged to the left to reveal the view under it
 * (its first child, laid at the right edge), as a delete action behind a card. Released half
 * open or more it opens, otherwise it closes. setRightSwipeEnabled(false) keeps the right-edge
 * view hidden.
 */
class SwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var rightSwipeEnabled = true

    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, 1f, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return rightSwipeEnabled && child === surfaceView() && bottomView() != null
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return left.coerceIn(-dragRange(), 0)
        }

        override fun getViewHorizontalDragRange(child: View): Int = dragRange()

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val open = xvel < 0 || (xvel == 0f && -releasedChild.left >= dragRange() / 2)
            dragHelper.settleCapturedViewAt(if (open) -dragRange() else 0, releasedChild.top)
            invalidate()
        }
    })

    fun setRightSwipeEnabled(enabled: Boolean) {
        rightSwipeEnabled = enabled
        if (!enabled) {
            close()
        }
    }

    /** Slides the surface back over the view under it. */
    fun close() {
        val surface = surfaceView() ?: return
        if (isLaidOut && dragHelper.smoothSlideViewTo(surface, 0, surface.top)) {
            ViewCompat.postInvalidateOnAnimation(this)
        } else {
            surface.offsetLeftAndRight(-surface.left)
        }
    }

    /** Opens the row fully (does nothing while the right swipe is disabled). */
    fun open() {
        val surface = surfaceView() ?: return
        if (!rightSwipeEnabled) return
        if (dragHelper.smoothSlideViewTo(surface, -dragRange(), surface.top)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    fun isOpen(): Boolean = (surfaceView()?.left ?: 0) < 0

    private fun surfaceView(): View? = if (childCount > 0) getChildAt(childCount - 1) else null

    private fun bottomView(): View? = if (childCount > 1) getChildAt(0) else null

    private fun dragRange(): Int = bottomView()?.width ?: 0

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val offset = surfaceView()?.left ?: 0
        super.onLayout(changed, left, top, right, bottom)
        // A relayout keeps the surface where the user left it.
        if (offset != 0) {
            surfaceView()?.offsetLeftAndRight(offset.coerceAtLeast(-dragRange()))
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }
}
