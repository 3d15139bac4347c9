/*
 * Kotlin extensions shared across the app: finding the FragmentActivity behind a Context,
 * dp-to-pixel conversion from the system display density, visibility toggles that all go through
 * the isVisibility property, a coroutine scope tied to a view, toasts shown through CenterToast,
 * and left-to-right bidi wrapping for strings.
 */
@file:JvmName("AppExtKt")

package com.quavatro.cyvozo

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.text.BidiFormatter
import android.text.TextDirectionHeuristics
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.quavatro.cyvozo.base.ui.toast.CenterToast
import com.quavatro.cyvozo.common.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * 寻找当前 Context 中包含的 FragmentActivity 节点
 */
fun Context.lifeCycleActivity(): FragmentActivity? = when (this) {
    is FragmentActivity -> this
    is ContextWrapper -> this.baseContext.lifeCycleActivity()
    else -> null
}

/**
 * Rounds half up: at density 2.75, 10 dp gives 27.5 + 0.5 = 28 px; the density comes from system
 * resources, not from the app's own configuration.
 */
fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
fun dpToPxFloat(dp: Float): Float = (dp * Resources.getSystem().displayMetrics.density + 0.5f)

@JvmName("intDpToPx")
fun Int.dpToPx(): Int = dpToPx(this)

@JvmName("floatDpToPxFloat")
fun Float.dpToPxFloat(): Float = dpToPxFloat(this)

/** Shows or hides (GONE) the view, as [isVisibility] does. */
fun View.setVisible(visible: Boolean) {
    isVisibility = visible
}

fun View.isVisible(): Boolean = isVisibility

var View.isVisibility: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

/**
 * 获取一个[View]关联的 [CoroutineScope]
 *
 * 若[View]依附在[LifecycleOwner]上(例如Activity、Fragment)，那么该scope和该LifecycleOwner的生命周期绑定
 *
 * 若[View]依附在没有生命周期的其他View上，返回一个mainThread协程作用域，并缓存在View的tag中
 */
val View.viewLifecycleScope: CoroutineScope
    get() {
        // Lookup order is a LifecycleOwner context, then a scope already cached in the view tag,
        // then a new main-immediate scope stored in that tag so later calls reuse it; the context
        // is checked as is, not unwrapped.
        return (this.context as? LifecycleOwner)?.lifecycleScope
            ?: getTag(R.id.kotlin_extends_view_scope_tag) as? CoroutineScope
            ?: ViewCoroutineScope(Dispatchers.Main.immediate, this).also {
                setTag(R.id.kotlin_extends_view_scope_tag, it)
            }
    }

fun String.showToast() {
    CenterToast.show(this)
}

@JvmName("showToastText")
fun showToast(text: String) {
    CenterToast.show(text)
}

/**
 * Adds direction marks only when needed, so the text keeps left-to-right order inside
 * right-to-left text.
 */
fun String.unicodeWrapLtr(): String {
    return BidiFormatter.getInstance().unicodeWrap(this, TextDirectionHeuristics.LTR)
}
