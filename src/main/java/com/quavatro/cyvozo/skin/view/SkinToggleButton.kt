/*
 * Draws a two-state switch whose background is a StateListDrawable of two layer drawables, one for
 * checked and one for unchecked. onMeasure fits their layers to the measured size. onSkinChanged
 * recolors the background layer of the checked drawable with the light theme color.
 */
package com.quavatro.cyvozo.skin.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.widget.CompoundButton
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.dpToPx
import com.quavatro.cyvozo.dpToPxFloat
import com.quavatro.cyvozo.skin.SkinChangeListener
import com.quavatro.cyvozo.skin.SkinManager

/**
 * 带有自定义换肤逻辑的双状态切换按钮 (Switch)
 */
class SkinToggleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CompoundButton(context, attrs, defStyleAttr), SkinChangeListener {

    private var onDrawable: Drawable? = null
    private var offDrawable: Drawable? = null

    init {
        SkinManager.registerView(this)

        // Context.getDrawable exists from Lollipop on, so older versions use the Resources method.
        onDrawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.getDrawable(R.drawable.global_switch_on_skin)
        } else {
            resources.getDrawable(R.drawable.global_switch_on_skin)
        }

        offDrawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.getDrawable(R.drawable.global_switch_off_skin)
        } else {
            resources.getDrawable(R.drawable.global_switch_off_skin)
        }

        val stateListDrawable = StateListDrawable()
        // The checked state is added first because the empty state set matches every state, so any
        // entry after it would never be chosen.
        stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), onDrawable)
        stateListDrawable.addState(IntArray(0), offDrawable)
        background = stateListDrawable

        onSkinChanged()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val layerDrawable = onDrawable as? LayerDrawable
        val backgroundDrawable = layerDrawable?.findDrawableByLayerId(R.id.background) as? GradientDrawable

        val layerDrawable1 = offDrawable as? LayerDrawable
        val backgroundDrawable1 = layerDrawable1?.findDrawableByLayerId(R.id.background) as? GradientDrawable

        // Half the height gives fully rounded ends, truncated by integer division; a height of 61
        // gives 30.
        val radius = (measuredHeight / 2).toFloat()
        val inset0Dp = dpToPxFloat(1.5f).toInt()
        val inset2Dp = dpToPx(1)

        val cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)

        backgroundDrawable?.cornerRadii = cornerRadii
        backgroundDrawable1?.cornerRadii = cornerRadii

        // In the checked drawable, layers 1 and 2 move to the right end. The left inset of width
        // minus 2*radius plus inset leaves a square the height of the view, shrunk by the inset on
        // each side. For example, width 100, height 50 and an inset of 3 pixels give a left inset
        // of 53 and a 44 by 44 square. The unchecked drawable mirrors this with the large inset on
        // the right.
        layerDrawable?.setLayerInset(1, (measuredWidth - 2 * radius + inset2Dp).toInt(), inset2Dp, inset2Dp, inset2Dp)
        layerDrawable?.setLayerInset(2, (measuredWidth - 2 * radius + inset0Dp).toInt(), inset0Dp, inset0Dp, inset0Dp)

        layerDrawable1?.setLayerInset(1, inset2Dp, inset2Dp, (measuredWidth - 2 * radius + inset2Dp).toInt(), inset2Dp)
        layerDrawable1?.setLayerInset(2, inset0Dp, inset0Dp, (measuredWidth - 2 * radius + inset0Dp).toInt(), inset0Dp)
    }

    override fun onSkinChanged() {
        val layerDrawable = onDrawable as? LayerDrawable
        val background = layerDrawable?.findDrawableByLayerId(R.id.background) as? GradientDrawable

        // Only the checked drawable is recolored; the unchecked one keeps its resource colors.
        background?.setColor(SkinManager.themeColorLight)
        invalidate()
    }
}
