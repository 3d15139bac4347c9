/*
 * A text view that hands corner radius, border, dividers, shadow and outline handling to a
 * LayoutHelper bound to this view. Every constructor builds the helper and turns off the alpha
 * changes inherited from XUIAlphaTextView. Setters forward to the helper, and those that change
 * drawn borders or dividers also call invalidate. Measuring runs the specs through the helper
 * before and after super.onMeasure, and dispatchDraw lets the helper paint after the normal
 * content.
 */
package com.galleza.common.ui.xui.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.galleza.common.ui.xui.layout.LayoutHelper
import com.galleza.common.ui.xui.alpha.XUIAlphaTextView

class XUITextView : XUIAlphaTextView  {
    /**
     * Assigned in each of the three constructors, so it is set before any setter or measure pass
     * can run.
     */
    private lateinit var mLayoutHelper: LayoutHelper

    constructor(context: Context) : super(context) {
        initLayoutHelper(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayoutHelper(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initLayoutHelper(context, attrs, defStyle)
    }

    private fun initLayoutHelper(context: Context, attrs: AttributeSet?, defStyle: Int) {
        mLayoutHelper = LayoutHelper(context, attrs, defStyle, this)
        // Keeps the view at full opacity when it is pressed or disabled.
        changeAlphaWhenDisable = false
        changeAlphaWhenPress = false
    }

    /**
     * The divider setters invalidate so that dispatchDraw repaints the dividers with the new
     * alpha.
     */
    fun setTopDividerAlpha(topDividerAlpha: Int) {
        mLayoutHelper.setTopDividerAlpha(topDividerAlpha)
        invalidate()
    }

    fun setBottomDividerAlpha(bottomDividerAlpha: Int) {
        mLayoutHelper.setBottomDividerAlpha(bottomDividerAlpha)
        invalidate()
    }

    fun setLeftDividerAlpha(leftDividerAlpha: Int) {
        mLayoutHelper.setLeftDividerAlpha(leftDividerAlpha)
        invalidate()
    }

    fun setRightDividerAlpha(rightDividerAlpha: Int) {
        mLayoutHelper.setRightDividerAlpha(rightDividerAlpha)
        invalidate()
    }

    fun getHideRadiusSide(): Int {
        return mLayoutHelper.getHideRadiusSide()
    }

    fun setHideRadiusSide(side: Int) {
        mLayoutHelper.setHideRadiusSide(side)
        invalidate()
    }

    /**
     * The helper may rewrite the incoming specs first. After measuring, adjustWidth and
     * adjustHeight can produce new specs from the measured size, and a second super.onMeasure runs
     * only when either spec changed, so the usual case measures once.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        widthMeasureSpec = mLayoutHelper.measureWidthSpec(widthMeasureSpec)
        heightMeasureSpec = mLayoutHelper.measureHeightSpec(heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSpec = mLayoutHelper.adjustWidth(widthMeasureSpec, measuredWidth)
        val heightSpec = mLayoutHelper.adjustHeight(heightMeasureSpec, measuredHeight)
        if (widthMeasureSpec != widthSpec || heightMeasureSpec != heightSpec) {
            super.onMeasure(widthSpec, heightSpec)
        }
    }

    fun getRadius(): Int {
        return mLayoutHelper.getRadius()
    }

    /**
     * Unlike the border and divider setters, this calls no invalidate.
     */
    fun setRadius(radius: Int) {
        mLayoutHelper.setRadius(radius)
    }

    fun setBorderColor(borderColor: Int) {
        mLayoutHelper.setBorderColor(borderColor)
        invalidate()
    }

    fun setBorderWidth(borderWidth: Int) {
        mLayoutHelper.setBorderWidth(borderWidth)
        invalidate()
    }

    fun setShowBorderOnlyBeforeL(showBorderOnlyBeforeL: Boolean) {
        mLayoutHelper.setShowBorderOnlyBeforeL(showBorderOnlyBeforeL)
        invalidate()
    }

    fun setOutlineExcludePadding(outlineExcludePadding: Boolean) {
        mLayoutHelper.setOutlineExcludePadding(outlineExcludePadding)
    }

    fun getShadowElevation(): Int {
        return mLayoutHelper.getShadowElevation()
    }

    /**
     * The shadow and outline setters below also forward without calling invalidate.
     */
    fun setShadowElevation(shadowElevation: Int) {
        mLayoutHelper.setShadowElevation(shadowElevation)
    }

    fun getShadowAlpha(): Float {
        return mLayoutHelper.getShadowAlpha()
    }

    fun setShadowAlpha(shadowAlpha: Float) {
        mLayoutHelper.setShadowAlpha(shadowAlpha)
    }

    fun get_shadowColor(): Int {
        return mLayoutHelper.getShadowColor()
    }

    fun set_shadowColor(shadowColor: Int) {
        mLayoutHelper.setShadowColor(shadowColor)
    }

    fun setOuterNormalColor(outerNormalSolidColor: Int) {
        mLayoutHelper.setOuterNormalColor(outerNormalSolidColor)
    }

    /**
     * The helper draws after super.dispatchDraw, so its borders and dividers paint over the view's
     * content, using the current width and height.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        mLayoutHelper.drawWithSize(canvas, width, height)
        mLayoutHelper.drawAfter(canvas)
    }
}
