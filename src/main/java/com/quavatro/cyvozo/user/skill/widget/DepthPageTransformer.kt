/*
 * Makes a ViewPager show the following pages as a shrinking stack behind the current page, and
 * hides pages outside the range -1 to 3.
 */
package com.quavatro.cyvozo.user.skill.widget

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.min

class DepthPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        if (position.isNaN()) {
            return
        }
        when {
            position == 0f -> {
                view.scaleX = 1f
                view.scaleY = 1f
            }
            else -> {
                val rate = 1- 0.2f * position
                // Pages to the right shrink by 0.2 per step (1 gives 0.8, 2 gives 0.6), while
                // pages to the left are capped at 1.
                val scaleFactor = min(rate, 1f)
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
            }
        }

        if (position >= 0) {
            view.translationY = 0f
            // Cancels the normal sideways offset and adds back part of the shrink: width 1000 at
            // position 1 gives -1000 + 200/1.8, about -889.
            val offsetX: Float = -position * view.width + view.width * (1 - view.scaleX) / 1.8F
            view.translationX = offsetX
        }
        // 设置是否显示该页面的条件
        if (position >= 3f || position <= -1f) {
            // 超出范围的页面不显示
            view.visibility = View.INVISIBLE
        } else {
            view.visibility = View.VISIBLE
        }
    }

    private companion object
}
