/*
 * A click listener that records the click with VdsAgent and then opens the user relationship
 * screen with two fixed string arguments.
 */
package com.quavatro.cyvozo.business.imchat.adapter

import android.view.View

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.quavatro.cyvozo.mechanism.route.DMGT

internal class FollowOpenListener : android.view.View.OnClickListener {

    @Instrumented
    override fun onClick(view: android.view.View) {
        VdsAgent.onClick(this, view)
        DMGT.gotoUserRelationship(view.context, "live_follow", "follow_type")
    }

    companion object {
        /**
         * The listener holds no state, so this one instance can be shared by many views.
         */
        val instance = FollowOpenListener()
    }
}
