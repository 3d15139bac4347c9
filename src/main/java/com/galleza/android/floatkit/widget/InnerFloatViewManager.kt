/*
 * Keeps pending float popups in a list ordered by descending priority and shows only the first
 * one. It adds that popup's root frame to the decor view of the activity held through a weak
 * reference. Every change (show, remove, pause, resume, attach or detach) ends in refresh. Refresh
 * hides the shown popup when it is no longer first or its activity changed, then places the first
 * popup when nothing is shown. Popups reach remove through dismiss, which keeps the list and the
 * shown popup in step.
 */
package com.galleza.android.floatkit.widget

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.galleza.ssvoice.R
import java.lang.ref.WeakReference

/**
 * Keeps the float popups, highest priority first, and shows the first of them on top of the
 * content of the activity in front (tagged on its decor view, see [ActivityFloatViewHelper]).
 * The others wait until it is dismissed. A new task with the tag of a popup replaces it.
 */
internal class InnerFloatViewManager(private val context: Context) : FloatViewOperator {
    private val popups = ArrayList<BasePopup>()
    private var shown: BasePopup? = null
    private var activityRef: WeakReference<Activity>? = null
    private var paused = false

    override fun show(floatViewIntent: FloatTask) {
        removeByTag(floatViewIntent.tag)
        // Class.newInstance needs an accessible no-argument constructor on the popup class and
        // throws otherwise.
        val popup = floatViewIntent.popupClass.newInstance()
        popup.activity = activityRef?.get()
        // With an activity held, the popup's views get an activity context; the application
        // context is the fallback.
        popup.build(activityRef?.get() ?: context, this, floatViewIntent)
        addFloatView(popup)
    }

    override fun addFloatView(floatView: BasePopup) {
        // Inserting before the first lower priority keeps the list descending and puts a new popup
        // after equal ones; for priorities [5,3] a new 3 finds none lower, so it goes to index 2.
        var index = popups.indexOfFirst { it.priority < floatView.priority }
        if (index < 0) index = popups.size
        popups.add(index, floatView)
        refresh()
    }

    override fun removeByTag(tag: String?) {
        // filter builds a copy first, so dismiss removing entries from popups does not disturb the
        // loop.
        popups.filter { it.tag == tag }.forEach { it.dismiss() }
    }

    override fun clear() {
        popups.toList().forEach { it.dismiss() }
    }

    override fun pause() {
        paused = true
        refresh()
    }

    override fun resume() {
        paused = false
        refresh()
    }

    override fun attachActivity(activity: Activity?) {
        activityRef = activity?.let { WeakReference(it) }
        refresh()
    }

    override fun detachActivity(activity: Activity) {
        // Only the held activity clears the reference; destroying another one leaves the shown
        // popup in place.
        if (activityRef?.get() === activity) {
            activityRef = null
            refresh()
        }
    }

    override fun onActivityResumed(activity: Activity?) {
        attachActivity(activity)
    }

    /** Called by a popup's dismiss. */
    fun remove(popup: BasePopup) {
        if (popups.remove(popup)) {
            if (shown === popup) hide(popup)
            refresh()
        }
    }

    private fun refresh() {
        val activity = activityRef?.get()
        // While paused or without an activity next is null, so the current popup is hidden.
        val next = if (paused || activity == null) null else popups.firstOrNull()
        val current = shown
        // A popup shown on a different activity is hidden so it can be moved to the new decor.
        if (current != null && (current !== next || current.activity !== activity)) {
            hide(current)
        }
        if (next != null && activity != null && shown == null) {
            val decor = activity.window.decorView as FrameLayout
            // A popup without a root frame ends refresh here with nothing shown.
            val root = next.rootView ?: return
            (root.parent as? ViewGroup)?.removeView(root)
            decor.addView(root, next.layoutParams)
            decor.setTag(R.id.float_app_content_view_id, root)
            next.activity = activity
            shown = next
            // attached makes onAttach run once per popup, while onShow runs every time it is
            // placed.
            if (!next.attached) {
                next.attached = true
                next.onAttach(activity)
            }
            next.onShow()
        }
    }

    private fun hide(popup: BasePopup) {
        val root = popup.rootView
        (root?.parent as? ViewGroup)?.let { parent ->
            parent.removeView(root)
            // The tag is cleared only while it still points at this root.
            if (parent.getTag(R.id.float_app_content_view_id) === root) {
                parent.setTag(R.id.float_app_content_view_id, null)
            }
        }
        shown = null
        popup.onHide()
    }
}
