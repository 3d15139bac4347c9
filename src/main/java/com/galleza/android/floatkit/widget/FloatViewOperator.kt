/*
 * Operations on floating views: showing tasks, adding, removing by tag, clearing, pausing,
 * resuming, and following activity attach, detach and resume.
 */
package com.galleza.android.floatkit.widget

import android.app.Activity

interface FloatViewOperator {

    fun show(floatViewIntent: FloatTask)

    fun addFloatView(floatView: BasePopup)

    fun removeByTag(tag: String?)

    fun clear()

    fun pause()

    fun resume()

    fun attachActivity(activity: Activity?)

    fun detachActivity(activity: Activity)

    fun onActivityResumed(activity: Activity?)
}
