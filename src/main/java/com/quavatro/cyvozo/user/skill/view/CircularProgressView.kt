/*
 * Draws a progress ring from max and progress. Each setter clamps its value and invalidates, so
 * onDraw paints a faint full track with a round-capped arc on top whose sweep is progress out of
 * max.
 */
package com.quavatro.cyvozo.user.skill.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.galleza.common.ui.util.DensityUtil

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max (30000: milliseconds
 * of a 30 s recording).
 */
class CircularProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var max: Int = 30000
        set(value) {
            // Values of zero or below become 1, so the division in onDraw never divides by zero.
            field = if (value > 0) value else 1
            invalidate()
        }

    var progress: Int = 0
        set(value) {
            field = value.coerceIn(0, max)
            invalidate()
        }

    private val strokeWidth = DensityUtil.dp2px(3).toFloat()

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircularProgressView.strokeWidth
        color = 0x33FF75B3
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircularProgressView.strokeWidth
        strokeCap = Paint.Cap.ROUND
        color = 0xFFFF75B3.toInt()
    }

    private val oval = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = strokeWidth / 2
        // Insetting by half the stroke keeps the stroke, which is drawn centred on the oval's
        // edge, inside the view.
        oval.set(half, half, width - half, height - half)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // Starting at -90 puts the arc's start at the top; progress 15000 of 30000 sweeps 180
        // degrees, half the ring.
        canvas.drawArc(oval, -90f, 360f * progress / max, false, progressPaint)
    }
}
