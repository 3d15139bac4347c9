/*
 * Paints a ConstraintLayout background as a GradientDrawable built from XML attributes, then
 * recolors it from SkinManager theme colors. The constructor registers with SkinManager, reads the
 * shape, radius, stroke, color and alpha attributes, builds the drawable in updateBackground, and
 * then calls onSkinChanged. Later recoloring changes only the fill, so shape or radius changes
 * need a new updateBackground.
 */
package com.quavatro.cyvozo.skin.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.skin.SkinChangeListener
import com.quavatro.cyvozo.skin.SkinManager

/**
 * 自定义 ConstraintLayout，支持动态换肤背景及圆角等属性配置。
 */
class SkinConstraintLayout @JvmOverloads constructor(
    context: Context, 
    attrs: AttributeSet? = null, 
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinChangeListener {

    /**
     * A fraction from 0 to 1 applied to the fill color; applyAlpha clamps values outside that
     * range.
     */
    private var alpha = 1f
    /**
     * A negative corner radius means unset, so updateBackground falls back to cornerRadius for
     * that corner.
     */
    private var topLeftRadius = -1f
    private var topRightRadius = -1f
    private var bottomLeftRadius = -1f
    private var bottomRightRadius = -1f
    private var backgroundColor: Int = -8448
    private var changeSkinEnabled = true

    // 圆角、形状、描边与主题配置
    private var cornerRadius: Float = 0f
    private var circle: Boolean = false
    private var strokeColor: Int = 0
    private var strokeWidth: Int = 0
    private var nightMode: Boolean = false // 默认轻主题

    init {
        SkinManager.registerView(this)

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinConstraintLayout)
            
            // 基础圆角
            cornerRadius = typedArray.getDimension(5, 0f)
            circle = typedArray.getBoolean(2, false)
            topLeftRadius = typedArray.getDimension(6, -1f)
            topRightRadius = typedArray.getDimension(7, -1f)
            bottomLeftRadius = typedArray.getDimension(3, -1f)
            bottomRightRadius = typedArray.getDimension(4, -1f)
            
            // 颜色与边框
            backgroundColor = typedArray.getColor(0, backgroundColor)
            strokeColor = typedArray.getColor(8, 0)
            strokeWidth = typedArray.getDimensionPixelSize(9, 0)
            
            // 透明度与主题
            alpha = typedArray.getFloat(1, 1f)
            nightMode = typedArray.getBoolean(11, false)
            
            typedArray.recycle()

            updateBackground()
        }
        // Runs after updateBackground, and skin changes are enabled at this point, so the theme
        // color replaces the XML background color. Without attributes there is no GradientDrawable
        // yet, so only the field is updated.
        onSkinChanged()
    }

    /**
     * Rebuilds the whole drawable from the fields. For example, cornerRadius 8 and topLeftRadius
     * -1 give a top-left radius of 8, while a topLeftRadius of 0 keeps that corner square.
     */
    private fun updateBackground() {
        val radiusTopLeft = valueOrDefault(topLeftRadius, cornerRadius)
        val radiusTopRight = valueOrDefault(topRightRadius, cornerRadius)
        val radiusBottomLeft = valueOrDefault(bottomLeftRadius, cornerRadius)
        val radiusBottomRight = valueOrDefault(bottomRightRadius, cornerRadius)

        // GradientDrawable reads these eight values as x and y radius pairs in the order top-left,
        // top-right, bottom-right, bottom-left.
        val radii = floatArrayOf(
            radiusTopLeft, radiusTopLeft,
            radiusTopRight, radiusTopRight,
            radiusBottomRight, radiusBottomRight,
            radiusBottomLeft, radiusBottomLeft
        )

        val gradientDrawable = GradientDrawable()
        if (circle) {
            gradientDrawable.shape = GradientDrawable.OVAL
        } else {
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            gradientDrawable.cornerRadii = radii
        }
        gradientDrawable.setColor(applyAlpha(backgroundColor, alpha))
        // A stroke width of zero skips the stroke, so strokeColor alone has no effect.
        if (strokeWidth > 0) {
            gradientDrawable.setStroke(strokeWidth, strokeColor)
        }

        background = gradientDrawable
    }

    fun setChangeSkinEnable(enable: Boolean) {
        this.changeSkinEnabled = enable
    }

    /**
     * Changes only the fill of an existing GradientDrawable and keeps its shape, radii and stroke.
     * For any other background it only stores the color. The color is used as given, without the
     * alpha field.
     */
    fun setMBackgroundColor(color: Int) {
        backgroundColor = color
        val bg = DrawableCompat.unwrap<Drawable>(background)
        if (bg is GradientDrawable) {
            bg.setColor(color)
            background = bg
        }
    }

    private fun valueOrDefault(value: Float, defaultValue: Float): Float {
        return if (value >= 0) value else defaultValue
    }

    /**
     * Clamps alpha to 0..1 and then replaces the color's alpha byte. For example, 0.5 gives 127
     * because 127.5 is truncated.
     */
    private fun applyAlpha(color: Int, alphaValue: Float): Int {
        val safeAlpha = when {
            alphaValue < 0 -> 0f
            alphaValue > 1 -> 1f
            else -> alphaValue
        }
        return ColorUtils.setAlphaComponent(color, (safeAlpha * 255).toInt())
    }

    override fun onSkinChanged() {
        // When this is disabled, the current fill stays until setMBackgroundColor is called
        // directly.
        if (!changeSkinEnabled) return
        // 确保遵循 nightMode 属性获取背景色
        setMBackgroundColor(applyAlpha(if (nightMode) SkinManager.themeColorDark else SkinManager.themeColorLight, alpha))
    }
}
