/*
 * Builds the background drawable for a floating view from a layer-list resource and keeps its
 * yellowBg layer in the current skin colour. Style 0 loads the oval layer list and only recolours
 * yellowBg. Any other style loads the rectangle layer list, mutates it, reshapes its four stroke
 * and background layers into rectangles rounded on one side through buildCornerRadii, and sets
 * per-index layer insets. updateThemeColor can later repaint yellowBg on the returned drawable
 * after the skin colour changes.
 */
package com.quavatro.cyvozo.floating

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.dpToPx
import com.quavatro.cyvozo.dpToPxFloat
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.skin.SkinManager

object FloatingViewDrawableUtils {
    // floatingStyle: 0 = oval, 1 = rounded on the left side, 2 = rounded on the right side
    fun createFloatingDrawable(floatingStyle: Int, context: Context): Drawable? {
        if (floatingStyle == 0) {
            // Context.getDrawable needs API 21, so older versions load the same resource through
            // Resources instead.
            var outlineDrawable: Drawable? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    context.getDrawable(R.drawable.layer_list_floating_view_oval_bg)
                } else {
                    context.resources.getDrawable(R.drawable.layer_list_floating_view_oval_bg)
                }
            val layerDrawable = outlineDrawable as? LayerDrawable
            val layerYellowGradientDrawable =
                layerDrawable?.findDrawableByLayerId(R.id.yellowBg) as? GradientDrawable

            layerYellowGradientDrawable?.setColor(SkinManager.themeColorLight)

            return outlineDrawable
        } else {
            var outlineDrawable: Drawable? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    context.getDrawable(R.drawable.layer_list_floating_view_rectangle_bg)
                } else {
                    context.resources.getDrawable(R.drawable.layer_list_floating_view_rectangle_bg)
                }
            // mutate gives this drawable its own state, so the shape, radius, inset and colour
            // changes below do not carry over to other drawables loaded from the same resource.
            outlineDrawable = outlineDrawable?.mutate()

            if (outlineDrawable is LayerDrawable) {
                // Any exception while editing the layers is only logged, and the drawable is still
                // returned, possibly with just some layers changed.
                try {
                    val layerShadowGradientDrawable =
                        outlineDrawable.findDrawableByLayerId(R.id.shadowStroke) as? GradientDrawable
                    val layerWhiteGradientDrawable =
                        outlineDrawable.findDrawableByLayerId(R.id.whiteStroke) as? GradientDrawable
                    val layerBlackGradientDrawable =
                        outlineDrawable.findDrawableByLayerId(R.id.blackStroke) as? GradientDrawable
                    val layerYellowGradientDrawable =
                        outlineDrawable.findDrawableByLayerId(R.id.yellowBg) as? GradientDrawable

                    layerShadowGradientDrawable?.let {
                        it.shape = GradientDrawable.RECTANGLE
                        // The radii shrink by 2dp per layer (29.5, 27.5, 25.5), in step with the
                        // 2dp difference between the insets of layers 2 and 3 below.
                        it.cornerRadii = buildCornerRadii(dpToPxFloat(29.5f), floatingStyle)
                    }
                    layerWhiteGradientDrawable?.let {
                        it.shape = GradientDrawable.RECTANGLE
                        it.cornerRadii = buildCornerRadii(dpToPxFloat(29.5f), floatingStyle)
                    }
                    layerBlackGradientDrawable?.let {
                        it.shape = GradientDrawable.RECTANGLE
                        it.cornerRadii = buildCornerRadii(dpToPxFloat(27.5f), floatingStyle)
                    }
                    layerYellowGradientDrawable?.let {
                        it.shape = GradientDrawable.RECTANGLE
                        it.cornerRadii = buildCornerRadii(dpToPxFloat(25.5f), floatingStyle)
                        it.setColor(SkinManager.themeColorLight)
                    }

                    // Insets are set by layer index, not by id: index 0 is moved down 3dp and
                    // index 1 up 3dp.
                    outlineDrawable.setLayerInset(0, 0, dpToPx(3), 0, 0)
                    outlineDrawable.setLayerInset(1, 0, 0, 0, dpToPx(3))
                    // The straight side gets no inset. Style 1, rounded on the left, gives left
                    // 2dp and right 0. Style 2 gives the reverse, so the inner layer stays flush
                    // with the flat edge.
                    outlineDrawable.setLayerInset(
                        2,
                        if (floatingStyle == 1) dpToPx(2) else 0,
                        dpToPx(2),
                        if (floatingStyle == 1) 0 else dpToPx(2),
                        dpToPx(5)
                    )
                    // This follows the same pattern as layer 2 with 2dp more on each inset side;
                    // style 1 gives left 4, top 4, right 0 and bottom 7 (in dp).
                    outlineDrawable.setLayerInset(
                        3,
                        if (floatingStyle == 1) dpToPx(4) else 0,
                        dpToPx(4),
                        if (floatingStyle == 1) 0 else dpToPx(4),
                        dpToPx(7)
                    )
                } catch (e: Exception) {
                    AppLogger.error("FloatingViewDrawableUtils getDrawable exception:${e.message}")
                }
            }

            return outlineDrawable
        }
    }

    /**
     * Recolours yellowBg with SkinManager.themeColorLight and invalidates it so it redraws; a
     * drawable that is not a LayerDrawable, or has no GradientDrawable yellowBg layer, is left
     * unchanged.
     */
    fun updateThemeColor(floatingDrawable: Drawable) {
        if (floatingDrawable is LayerDrawable) {
            val yellowBg = floatingDrawable.findDrawableByLayerId(R.id.yellowBg) as? GradientDrawable
            yellowBg?.let {
                it.setColor(SkinManager.themeColorLight)
                it.invalidateSelf()
            }
        }
    }

    /**
     * Returns the eight x/y values GradientDrawable.cornerRadii expects, for top-left, top-right,
     * bottom-right and bottom-left. Style 1 rounds only the left corners, style 2 only the right
     * ones, and any other value gives square corners. For example, radius 10f with style 1 gives
     * [10,10,0,0,0,0,10,10].
     */
    private fun buildCornerRadii(radius: Float, floatingStyle: Int): FloatArray {
        val leftRadius = if (floatingStyle == 1) radius else 0f
        val rightRadius = if (floatingStyle == 2) radius else 0f
        return floatArrayOf(
            leftRadius,
            leftRadius,
            rightRadius,
            rightRadius,
            rightRadius,
            rightRadius,
            leftRadius,
            leftRadius
        )
    }
}
