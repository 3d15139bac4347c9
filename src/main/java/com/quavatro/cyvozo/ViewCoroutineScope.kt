/*
 * Coroutine scope tied to a view's window attachment: its context is cancelled when the view
 * detaches, or immediately if the view is not attached when the scope is built.
 */
package com.quavatro.cyvozo

import android.view.View
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal class ViewCoroutineScope(override val coroutineContext: CoroutineContext, private val attachedView: View) :
    View.OnAttachStateChangeListener, CoroutineScope {
    init {
        if (attachedView.isAttachedToWindow) {
            attachedView.addOnAttachStateChangeListener(this)
        } else {
            // No detach callback can be relied on for an unattached view, so the scope is
            // cancelled at once.
            coroutineContext.cancel()
        }
    }

    override fun onViewAttachedToWindow(v: View?) {}

    override fun onViewDetachedFromWindow(v: View?) {
        attachedView.removeOnAttachStateChangeListener(this)
        coroutineContext.cancel()
    }
}
