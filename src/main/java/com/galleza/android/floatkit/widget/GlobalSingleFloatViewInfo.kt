/*
 * Holds a BasePopup subclass, its tag, an integer mode and an optional Bundle in read-only
 * properties, with a toString that lists each field.
 */
package com.galleza.android.floatkit.widget

import android.os.Bundle

class GlobalSingleFloatViewInfo(
    /**
     * 继承自BasePopup的类的class
     */
    val absFloatViewClass: Class<out BasePopup>,
    /**
     * 引用此类的FloatViewClass标记
     */
    val tag: String?,
    val mode: Int,
    val bundle: Bundle?
) {

    override fun toString(): String {
        return "GlobalSingleFloatViewInfo{" +
                "absFloatViewClass=" + absFloatViewClass +
                ", tag='" + tag + '\'' +
                ", mode=" + mode +
                ", bundle=" + bundle +
                '}'
    }
}
