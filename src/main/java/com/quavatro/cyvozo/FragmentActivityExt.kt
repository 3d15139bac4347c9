package com.quavatro.cyvozo

import android.content.Context
import androidx.fragment.app.FragmentActivity

/**
 * The FragmentActivity behind this context (unwrapping ContextWrappers), or null.
 */
fun Context.findFragmentActivity(): FragmentActivity? = lifeCycleActivity()

@JvmName("findFragmentActivityOf")
fun findFragmentActivity(context: Context?): FragmentActivity? = context?.lifeCycleActivity()
