/*
 * Builds a label background from three stacked rounded rectangles: a semi-transparent black layer,
 * a white layer, and a color layer with a dark 1dp stroke. In a LayerDrawable the last layer draws
 * on top, so the color layer is the visible face, and the insets decide which thin edges of the
 * other two show around it. Every layer rounds the top-left corner by 20dp and the other three
 * corners by a larger radius (35, 40 and 50dp).
 */
package com.quavatro.cyvozo.business.main.home.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import com.quavatro.cyvozo.base.ui.util.DensityUtils

object LabelDrawableFactory {
    fun createBackground(context: Context, color: String): Drawable {
        // Top图层
        val topDrawable = GradientDrawable().apply {
            setShape(GradientDrawable.RECTANGLE)
            setColor(Color.parseColor("#4d000000"))
            // The array holds x and y radii in the order top-left, top-right, bottom-right,
            // bottom-left.
            setCornerRadii(
                floatArrayOf(
                    DensityUtils.dp2Px(context, 20f).toFloat(), DensityUtils.dp2Px(context, 20f).toFloat(),
                    DensityUtils.dp2Px(context, 35f).toFloat(), DensityUtils.dp2Px(context, 35f).toFloat(),
                    DensityUtils.dp2Px(context, 35f).toFloat(), DensityUtils.dp2Px(context, 35f).toFloat(),
                    DensityUtils.dp2Px(context, 35f).toFloat(), DensityUtils.dp2Px(context, 35f).toFloat()
                )
            )
        }
        // Middle
        val middleDrawable = GradientDrawable().apply {
            setShape(GradientDrawable.RECTANGLE)
            setColor(Color.parseColor("#ffffffff"))
            setCornerRadii(
                floatArrayOf(
                    DensityUtils.dp2Px(context, 20f).toFloat(), DensityUtils.dp2Px(context, 20f).toFloat(),
                    DensityUtils.dp2Px(context, 40f).toFloat(), DensityUtils.dp2Px(context, 40f).toFloat(),
                    DensityUtils.dp2Px(context, 40f).toFloat(), DensityUtils.dp2Px(context, 40f).toFloat(),
                    DensityUtils.dp2Px(context, 40f).toFloat(), DensityUtils.dp2Px(context, 40f).toFloat()
                )
            )
        }
        // Bottom
        val bottomDrawable = GradientDrawable().apply {
            setShape(GradientDrawable.RECTANGLE)
            setStroke(DensityUtils.dp2Px(context, 1f), Color.parseColor("#ff1c181d"))
            // A comma means a two-color gradient: "#FF8A00,#FF3D00" runs left to right from the
            // first color to the second. Parts after the second are ignored, and each used part
            // must parse or parseColor throws.
            if (color.contains(",")) {
                val arrayColor = color.split(",")
                colors = intArrayOf(Color.parseColor(arrayColor[0]), Color.parseColor(arrayColor[1]))
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                gradientType = GradientDrawable.LINEAR_GRADIENT
            } else {
                setColor(Color.parseColor(color))
            }
            setCornerRadii(
                floatArrayOf(
                    DensityUtils.dp2Px(context, 20f).toFloat(), DensityUtils.dp2Px(context, 20f).toFloat(),
                    DensityUtils.dp2Px(context, 50f).toFloat(), DensityUtils.dp2Px(context, 50f).toFloat(),
                    DensityUtils.dp2Px(context, 50f).toFloat(), DensityUtils.dp2Px(context, 50f).toFloat(),
                    DensityUtils.dp2Px(context, 50f).toFloat(), DensityUtils.dp2Px(context, 50f).toFloat()
                )
            )
        }
        val topInset = DensityUtils.dp2Px(context, 3f)
        val middleInset = DensityUtils.dp2Px(context, 1f)
        val bottomLeftInset = DensityUtils.dp2Px(context, 1f)
        val bottomTopInset = DensityUtils.dp2Px(context, 1f)
        val bottomRightInset = DensityUtils.dp2Px(context, 1f)
        val bottomBottomInset = DensityUtils.dp2Px(context, 2f)
        // The color layer stops 2dp above the bottom, the white layer 1dp above, and the black
        // layer starts 3dp down. So below the face a 1dp white line sits over a 1dp shadow line,
        // and on the top and sides 1dp of white frames it.
        return LayerDrawable(arrayOf(topDrawable, middleDrawable, bottomDrawable)).apply {
            setLayerInset(0, 0, topInset, 0, 0)
            setLayerInset(1, 0, 0, 0, middleInset)
            setLayerInset(
                2,
                bottomLeftInset,
                bottomTopInset,
                bottomRightInset,
                bottomBottomInset
            )
        }
    }
}
