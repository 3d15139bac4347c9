package com.galleza.android.floatkit.widget

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

/**
 * A popup that floats over the app's screens. The float manager creates it from a [FloatTask],
 * builds its view once ([createView], [bindView]) and moves that view to whichever activity is in
 * front; [onShow] and [onHide] follow it on and off the screen, [dismiss] removes it for good.
 */
abstract class BasePopup {
    var tag: String = ""
        internal set
    var priority: Int = 0
        internal set
    var bundle: Bundle? = null
        internal set

    /** The activity that shows the popup now, or null while it waits. */
    var activity: Activity? = null
        internal set

    /** The popup's own frame that holds its view; null until it is built. */
    var rootView: FrameLayout? = null
        private set

    var layoutParams: FrameLayout.LayoutParams? = null
        private set

    internal var attached = false
    private var manager: InnerFloatViewManager? = null
    private val handler = Handler(Looper.getMainLooper())

    internal fun build(context: Context, manager: InnerFloatViewManager, task: FloatTask) {
        this.manager = manager
        tag = task.tag
        priority = task.priority
        bundle = task.bundle
        val params = FloatViewEvent()
        configureParams(params)
        layoutParams = FrameLayout.LayoutParams(params.width, params.height, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        val root = FrameLayout(context)
        rootView = root
        createView(context, root)?.let { root.addView(it) }
        bindView(root)
    }

    abstract fun createView(context: Context, rootView: FrameLayout): View?

    abstract fun bindView(rootView: FrameLayout)

    /** Sets the size the popup asks for. */
    open fun configureParams(params: FloatViewEvent) {
    }

    /** Called once, when the popup first reaches a screen. */
    open fun onAttach(context: Context) {
    }

    open fun onShow() {
    }

    open fun onHide() {
    }

    /** Removes the popup and lets the next one in line show. */
    open fun dismiss() {
        handler.removeCallbacksAndMessages(null)
        manager?.remove(this)
    }

    /** Applies [layoutParams] to the popup's frame. */
    fun updateLayout() {
        val root = rootView ?: return
        if (root.parent != null) {
            root.layoutParams = layoutParams
        }
    }

    fun post(action: Runnable): Boolean = handler.post(action)

    fun postDelayed(action: Runnable, delayMillis: Long): Boolean = handler.postDelayed(action, delayMillis)

    fun removeCallbacks(action: Runnable) {
        handler.removeCallbacks(action)
    }
}
