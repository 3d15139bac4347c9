/*
 * Declares hooks for a floating view: setup with a context, building its view inside a root frame,
 * attachment, and event updates.
 */
package com.galleza.android.floatkit.widget

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/**
 * 回调接口作用：业务逻辑回调
 */
interface FloatViewCallback {

    fun onInit(context: Context)

    fun createView(context: Context, root: FrameLayout): View?

    fun onAttach(contentView: FrameLayout)

    fun onUpdate(updateEvent: FloatViewEvent)

}
