package com.quavatro.cyvozo.common.util

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * Draws the given text in place of the spanned text, optionally in the given color.
 */
class ColoredTextSpan(
    private val text: String,
    private val width: Int,
    private val color: Int?
) : ReplacementSpan() {

    /**
     * Width comes from measuring the replacement text, not the spanned range.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return paint.measureText(this.text).toInt()
    }

    override
    fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // A null color keeps the paint's current color; otherwise the color is set on the passed
        // paint itself.
        this.color?.let { paint.color = it }
        canvas.drawText(this.text, x, y.toFloat(), paint)
    }
}
