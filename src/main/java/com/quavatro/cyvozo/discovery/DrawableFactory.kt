/*
 * Builds a rounded background drawable in two layers: a white base, and on top of it a layer with
 * the given fill color and a dark 1dp stroke, inset by 1dp on every side so that a thin white rim
 * shows around it. Both corner-radius arrays are built on the first call and kept in the
 * singleton, so every drawable made afterwards reuses them. It also parses color strings and falls
 * back to a fixed color when parsing fails.
 */
package com.quavatro.cyvozo.discovery

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.SparseArray
import com.galleza.common.ui.util.DensityUtil

/**
 * ========================================
 * [简] Drawable factory for programmatic layer drawables.
 * [繁] 程序化圖層 Drawable 工廠。
 */
object DrawableFactory {

    private val drawableCache = SparseArray<Drawable>()
    /**
     * Eight radii in GradientDrawable order, as x,y pairs for the top-left, top-right,
     * bottom-right and bottom-left corners; stays null until createLayerDrawable first runs.
     */
    private var cornerRadii: FloatArray? = null
    /**
     * Same layout, but the top-left corner is 7dp instead of 8dp, which matches the 1dp inset of
     * the layer that uses it.
     */
    private var strokeCornerRadii: FloatArray? = null

    /**
     * ========================================
     * [简] Create a layered drawable with rounded corners and stroke, filled with given color.
     * [繁] 創建帶圓角和描邊的分層 Drawable，使用指定顏色填充。
     */
    fun createLayerDrawable(fillColor: Int): Drawable {
        // Each array is filled only while it is null, so DensityUtil.dp runs just once per array.
        if (cornerRadii == null) {
            val standardCorner = DensityUtil.dp(8).toFloat()
            val roundedCorner = DensityUtil.dp(20).toFloat()
            // top-left corner smaller; top-right, bottom-right, bottom-left rounded
            cornerRadii = floatArrayOf(
                standardCorner, standardCorner,
                roundedCorner, roundedCorner,
                roundedCorner, roundedCorner,
                roundedCorner, roundedCorner
            )
        }
        if (strokeCornerRadii == null) {
            val standardCorner = DensityUtil.dp(7).toFloat()
            val roundedCorner = DensityUtil.dp(20).toFloat()
            strokeCornerRadii = floatArrayOf(
                standardCorner, standardCorner,
                roundedCorner, roundedCorner,
                roundedCorner, roundedCorner,
                roundedCorner, roundedCorner
            )
        }

        val whiteLayer = GradientDrawable().apply {
            cornerRadii = this@DrawableFactory.cornerRadii
            setColor(Color.WHITE)
        }

        // This layer carries both the fill color and a 1dp stroke in 0xff1c181d.
        val fillLayer = GradientDrawable().apply {
            cornerRadii = this@DrawableFactory.strokeCornerRadii
            setStroke(DensityUtil.dp(1), 0xff1c181d.toInt())
            setColor(fillColor)
        }

        // Index 1 is fillLayer, so the inset shrinks only the colored layer and leaves the white
        // layer at full size.
        val layer = LayerDrawable(arrayOf(whiteLayer, fillLayer)).apply {
            val inset = DensityUtil.dp(1)
            setLayerInset(1, inset, inset, inset, inset)
        }
        return layer
    }

    /**
     * ========================================
     * [简] Parse color string safely, return default accent color on failure.
     * [繁] 安全解析顏色字串，失敗時回傳預設強調色。
     */
    fun parseColorOrDefault(colorString: String?): Int {
        // A null or malformed string makes parseColor throw, and the catch returns the fallback.
        // For example, "#ff0000" gives 0xffff0000, while "abc" gives 0xff2f6eff.
        return try {
            Color.parseColor(colorString)
        } catch (e: Exception) {
            0xff2f6eff.toInt()
        }
    }
}
