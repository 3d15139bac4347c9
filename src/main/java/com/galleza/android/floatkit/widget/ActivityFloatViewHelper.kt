/*
 * Returns the view an activity's decor view holds under a tag id, or null when no such tag is set.
 */
package com.galleza.android.floatkit.widget

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

import com.galleza.ssvoice.R

object ActivityFloatViewHelper {

    fun findFloatView(activity: Activity): View? {
        val window = activity.window
        val decorView = window.decorView as FrameLayout?
        return decorView?.getTag(R.id.float_app_content_view_id) as View?
    }
}
