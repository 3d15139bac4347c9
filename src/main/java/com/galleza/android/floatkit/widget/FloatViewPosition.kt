/*
 * Holds a floating view's pixel margins, the screen orientation, and the margins as fractions of
 * the app screen size, read from ScreenUtils when the update methods run.
 */
package com.galleza.android.floatkit.widget

import com.blankj.utilcode.util.ScreenUtils

class FloatViewPosition {

    var isPortrait: Boolean = true
    private set

    var leftMargin: Int = 0

    var topMargin: Int = 0

    var leftMarginPercent: Float = 0.toFloat()
    private set

    var topMarginPercent: Float = 0.toFloat()
    private set

    fun updatePortrait() {
        isPortrait = ScreenUtils.isPortrait()
    }

    /**
     * Only the fraction changes; the leftMargin property is left as it was. Example: 270 px on a
     * 1080 px-wide screen gives 0.25.
     */
    fun setLeftMarginFromPx(leftMargin: Int) {
        leftMarginPercent = leftMargin.toFloat() / ScreenUtils.getAppScreenWidth()
    }

    /**
     * Divides by the app screen height instead, e.g. 480 px of 1920 gives 0.25.
     */
    fun setTopMarginFromPx(topMargin: Int) {
        topMarginPercent = topMargin.toFloat() / ScreenUtils.getAppScreenHeight()
    }

    override fun toString(): String {
        return ("FloatViewPosition{" +
                "isPortrait=" + isPortrait +
                ", leftMarginPercent=" + leftMarginPercent +
                ", topMarginPercent=" + topMarginPercent +
                '}'.toString())
    }
}
