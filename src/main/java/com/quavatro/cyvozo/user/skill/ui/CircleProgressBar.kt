/*
 * Draws a ring timer that fills clockwise from the top over 30 seconds. The view draws a thin
 * outer circle, a filled rounded square at the centre and a thicker arc whose sweep follows
 * progress. start() runs a linear ValueAnimator from 0 to max. Each frame stores the animated
 * value, posts a redraw and calls onFinishListener once the value reaches max. Detaching the view
 * from its window cancels the animation.
 */
package com.quavatro.cyvozo.user.skill.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.quavatro.cyvozo.base.ui.utils.DensityUtils

class CircleProgressBar constructor(
        context: Context,
        attrs: AttributeSet? = null
) : View(context, attrs) {
    private val backgroundStrokeWidth: Float = DensityUtils.dp2px(context, 0.5f)
    private val progressStrokeWidth: Float = DensityUtils.dp2px(context, 5).toFloat()
    private val halfDotSize: Float = DensityUtils.dp2px(context, 15) / 2f
    private val dotCornerRadius: Float = DensityUtils.dp2px(context, 4.5f)
    private var progress: Float = 0f
    /**
     * The animator reads max once, when it is built, as its end value, so max sets both the
     * animation range and the divisor in onDraw.
     */
    private var max: Float = 30f

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFFFF75B3.toInt()
        strokeWidth = backgroundStrokeWidth
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFFFF75B3.toInt()
        strokeWidth = progressStrokeWidth
    }

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0xFFFF75B3.toInt()
        isAntiAlias = true
    }

    private val animator = ValueAnimator.ofFloat(0f, max).apply {
        duration = 30000
        interpolator = LinearInterpolator()
        addUpdateListener {
            // A non-Float value is read as 0, so the ring draws empty.
            progress = it.animatedValue as? Float ?: 0f
            postInvalidate()
            // A completed run ends on the exact end value, so the listener fires once per full
            // run; a cancelled run never reaches max and does not fire it.
            if (progress == max) {
                onFinishListener?.invoke()
            }
        }
    }

    var onFinishListener: (() -> Unit)? = null

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val cx = (width / 2).toFloat()
        // The centre's y is also taken from width, so the drawing fills a width-by-width square.
        val cy = (width / 2).toFloat()
        canvas?.drawCircle(cx, cy, cx - progressStrokeWidth / 2f, backgroundPaint)
        // 画点
        val rectF = RectF(cx - halfDotSize, cy - halfDotSize, cx + halfDotSize, cy + halfDotSize)
        canvas?.drawRoundRect(rectF, dotCornerRadius, dotCornerRadius, dotPaint)
        // 画进度条
        if (progress < 0) return
        // The arc's bounds are the outer circle inset by half the progress stroke. For example, a
        // width of 100 px and a stroke of 10 px give a radius of 45 px, so the thick stroke stays
        // inside the view.
        val rectFP = RectF(cx - (cx - progressStrokeWidth / 2f), cy - (cx - progressStrokeWidth / 2f), cx + (cx - progressStrokeWidth / 2f), cy + (cx - progressStrokeWidth / 2f))
        // The arc starts at 270 degrees, the top. Its sweep is 360 × progress / max, so a progress
        // of 15 out of 30 gives 180 degrees.
        canvas?.drawArc(rectFP, 270f, 360f * progress / max, false, progressPaint)

    }

    @Synchronized
    fun start() {
        animator.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops frame updates and redraws once the view has left the window.
        animator.cancel()
    }
}
